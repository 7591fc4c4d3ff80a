/*
 * Holds the default pay category as one shared static string, "0" until it is changed.
 */
package cn.uc.paysdk.core.ui;

/**
 * 支付页面的状态：默认选中的支付大类
 */
public class PayPageState {
    private static String defaultPayCategory = "0";

    public static String getDefaultPayCategory() {
        return defaultPayCategory;
    }

    public static void setDefaultPayCategory(String category) {
        defaultPayCategory = category;
    }
}
