/*
 * Decodes an image from the app's assets into a drawable, optionally resized, and shows it at its
 * pixel size.
 */
package cn.uc.paysdk.core.ui.drawable;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;

import java.io.IOException;
import java.io.InputStream;

/**
 * 从 assets 解码图片
 */
public class AssetDrawables {

    /**
     * @param name  assets 中的文件名
     * @param scale 缩放比例，0 保持原尺寸
     * @return 图片，文件不存在或无法解码时为 null
     */
    public static BitmapDrawable load(Context context, String name, float scale) {
        InputStream in = null;
        try {
            in = context.getAssets().open(name);
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            if (bitmap == null) {
                return null;
            }
            // A scale of 0 skips resizing, and any other value multiplies both sides: 0.5 turns
            // 200x80 into 100x40.
            if (scale != 0) {
                // The floor of 1 keeps tiny or negative scales from asking createScaledBitmap for
                // a zero size, which it rejects: 0.01 on 100x40 gives 1x1 rather than 1x0.
                int w = Math.max(1, Math.round(bitmap.getWidth() * scale));
                int h = Math.max(1, Math.round(bitmap.getHeight() * scale));
                bitmap = Bitmap.createScaledBitmap(bitmap, w, h, true);
            }
            // 不按屏幕密度换算，图片按像素尺寸显示
            bitmap.setDensity(Bitmap.DENSITY_NONE);
            return new BitmapDrawable(context.getResources(), bitmap);
        } catch (IOException e) {
            return null;
        } finally {
            // The stream is closed on every path, including the early null return for an
            // undecodable file.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
