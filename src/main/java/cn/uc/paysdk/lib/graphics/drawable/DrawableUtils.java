/*
 * Builds background drawables in code: filled rounded rectangles, the same with an outline, and a
 * selector that swaps two drawables on press. createStrokeRoundRect starts from createRoundRect
 * and adds the stroke; colors are ARGB ints, and widths and radii are pixels.
 */
package cn.uc.paysdk.lib.graphics.drawable;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;

/**
 * 代码生成的背景图
 */
public class DrawableUtils {

    /** 按下时用 pressed，其余用 normal */
    public static StateListDrawable createStateList(Drawable normal, Drawable pressed) {
        StateListDrawable drawable = new StateListDrawable();
        // Order matters: StateListDrawable uses the first state set that matches, and the empty
        // set matches every state, so adding it first would hide the pressed drawable.
        drawable.addState(new int[] { android.R.attr.state_pressed }, pressed);
        drawable.addState(new int[] {}, normal);
        return drawable;
    }

    /** 带描边的圆角矩形 */
    public static GradientDrawable createStrokeRoundRect(int fillColor, int strokeColor, int strokeWidth, int radius) {
        GradientDrawable drawable = createRoundRect(fillColor, radius);
        drawable.setStroke(strokeWidth, strokeColor);
        return drawable;
    }

    /** 圆角矩形 */
    public static GradientDrawable createRoundRect(int color, int radius) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setColor(color);
        // The same radius applies to all four corners; 0 gives square corners.
        drawable.setCornerRadius(radius);
        return drawable;
    }
}
