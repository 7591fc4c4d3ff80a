/*
 * Converts design-draft and dp sizes into pixels and formats numeric strings.
 */
package cn.uc.paysdk.core.ui.util;

import android.content.Context;
import android.util.DisplayMetrics;

import java.util.Locale;

/**
 * 屏幕尺寸换算
 */
public class ScreenUtils {
    /** 设计稿宽度（屏幕短边），px */
    private static final int BASE_WIDTH = 720;
    /** 记录屏幕前为 1 */
    private static float scaleRate = 1f;

    /** 按设计稿数值换算成当前屏幕的 px */
    public static int scale(int value) {
        // Until getScreenHeight runs, the rate is 1 and values pass through unchanged. After it
        // runs on a 1080x1920 screen the rate is 1.5, so 30 becomes 45.
        return Math.round(value * scaleRate);
    }

    /** 例如 ("6", "%.2f") -> "6.00" */
    public static String formatNumber(String number, String format) {
        // Locale.US keeps "." as the decimal separator whatever the device locale, and a
        // non-numeric string throws NumberFormatException.
        return String.format(Locale.US, format, Double.parseDouble(number));
    }

    /** 屏幕高度 px，同时记录屏幕短边供 scale 使用 */
    public static int getScreenHeight(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        scaleRate = Math.min(dm.widthPixels, dm.heightPixels) / (float) BASE_WIDTH;
        return dm.heightPixels;
    }

    public static int dip2px(Context context, int dip) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds halves up: 5dp at density 1.5 is 7.5, which becomes
        // 8.
        return (int) (dip * density + 0.5f);
    }
}
