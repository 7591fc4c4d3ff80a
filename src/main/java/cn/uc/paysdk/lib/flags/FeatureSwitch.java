/*
 * One global on/off flag, false until setEnabled(true) is called.
 */
package cn.uc.paysdk.lib.flags;

/**
 * 功能开关
 */
public class FeatureSwitch {
    public static boolean enabled = false;

    public static void setEnabled(boolean on) {
        enabled = on;
    }
}
