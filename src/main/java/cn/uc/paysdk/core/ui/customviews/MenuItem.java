/*
 * Plain mutable holder for one menu entry's title, icon and type.
 */
package cn.uc.paysdk.core.ui.customviews;

import android.graphics.drawable.Drawable;

/**
 * 支付菜单的一项
 */
public class MenuItem {
    public String title;
    public Drawable icon;
    public int type;
}
