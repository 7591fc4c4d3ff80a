/*
 * Holds the popup colours as shared static ints and switches all five between two palettes. select
 * picks the blue set when SdkSession.guiStyle is 1 and the orange default for any other value, so
 * calling it again restores the defaults. Views copy these values when they are built, so a later
 * call affects only views created afterwards.
 */
package cn.uc.paysdk.core.ui.theme;

import android.app.Activity;

import cn.uc.paysdk.framework.common.SdkSession;

/**
 * 弹窗配色，按 SdkSession.guiStyle 选择
 */
public class UiTheme {
    public static int cancelBorderColor = 0xFFCCCCCC;
    public static int cancelPressedColor = 0xFFEEEEEE;
    public static int payButtonColor = 0xFFFF7E00;
    public static int payButtonPressedColor = 0xFFE56F00;
    public static int popBackgroundColor = 0xFFFFFFFF;

    public static void select(Activity activity) {
        if (SdkSession.guiStyle == 1) {
            // 蓝色皮肤
            cancelBorderColor = 0xFFB8C7D9;
            cancelPressedColor = 0xFFE8EEF5;
            payButtonColor = 0xFF2D8CF0;
            payButtonPressedColor = 0xFF2479D2;
            popBackgroundColor = 0xFFF7F9FC;
        } else {
            // 默认橙色皮肤
            cancelBorderColor = 0xFFCCCCCC;
            cancelPressedColor = 0xFFEEEEEE;
            payButtonColor = 0xFFFF7E00;
            payButtonPressedColor = 0xFFE56F00;
            popBackgroundColor = 0xFFFFFFFF;
        }
    }
}
