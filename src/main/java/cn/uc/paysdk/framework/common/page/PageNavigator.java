/*
 * Process-wide navigator that builds pop views and pages by reflection and routes pages into the
 * single pop view it tracks as current. showPage with a pop-view class makes that view the whole
 * Activity content and runs its onCreate. With a page class it empties the current pop view and
 * adds the new page, while pushPage adds on top of what is there. Page requests do nothing until
 * current is set, and current changes only through setCurrentPage and clearCurrentPage, never
 * through showPage.
 */
package cn.uc.paysdk.framework.common.page;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.widget.FrameLayout;

import cn.uc.paysdk.core.pay.view.page.PayPageBase;
import cn.uc.paysdk.framework.common.SdkSession;

/**
 * 弹窗与页面的导航
 */
public class PageNavigator {
    private static PageNavigator instance;
    private BasePopView current;

    /**
     * Synchronized so two threads racing on the first call cannot create two instances.
     */
    public static synchronized PageNavigator getInstance() {
        if (instance == null) {
            instance = new PageNavigator();
        }
        return instance;
    }

    /**
     * 弹窗类：在 Activity 上创建并显示；页面类：替换当前弹窗的全部页面
     */
    public void showPage(Context context, Class<?> pageClass, Bundle args) {
        if (BasePopView.class.isAssignableFrom(pageClass)) {
            BasePopView view = (BasePopView) newView(context, pageClass);
            // 包一层 FrameLayout，弹窗的 FrameLayout.LayoutParams 才生效
            FrameLayout root = new FrameLayout(context);
            root.addView(view);
            ((Activity) context).setContentView(root);
            view.onCreate(args);
            SdkSession.payViewShowing = true;
        } else if (current != null) {
            // Removes one page at a time until the body is empty, so the new page ends up the only
            // one.
            while (current.bodyContainer.getChildCount() > 0) {
                current.removePage();
            }
            current.addPage(new PageData((PayPageBase) newView(context, pageClass), args));
        }
    }

    /** 在当前弹窗上压入一页 */
    public void pushPage(Context context, Class<?> pageClass, Bundle args) {
        if (current != null) {
            current.addPage(new PageData((PayPageBase) newView(context, pageClass), args));
        }
    }

    /** 当前弹窗 */
    public BasePopView getCurrentPage() {
        return current;
    }

    public void closeAll() {
        if (current != null) {
            current.close();
        }
    }

    void setCurrentPage(BasePopView view) {
        current = view;
    }

    void clearCurrentPage(BasePopView view) {
        // Identity check, so a view that is no longer current cannot clear a newer one.
        if (current == view) {
            current = null;
        }
    }

    /**
     * Needs a public constructor taking exactly one Context; any reflective failure, including one
     * thrown inside that constructor, comes out as a RuntimeException naming the class.
     */
    private static Object newView(Context context, Class<?> viewClass) {
        try {
            return viewClass.getConstructor(Context.class).newInstance(context);
        } catch (Exception e) {
            throw new RuntimeException("create view failed: " + viewClass.getName(), e);
        }
    }
}
