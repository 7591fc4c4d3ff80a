/*
 * Base for a popup that keeps its pages as a stack of children in bodyContainer, with only the top
 * page visible. onCreate registers the popup with PageNavigator, and release clears the pages and
 * that registration, so the two calls bracket the popup's life. addPage, removePage and goBack
 * push and pop pages. Subclasses supply the window handling, the title and the exit tip.
 */
package cn.uc.paysdk.framework.common.page;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import cn.uc.paysdk.core.pay.view.page.PayPageBase;

/**
 * 弹窗基类：上方标题区，下方页面区；页面以栈的方式放在 bodyContainer 中，只显示栈顶一页
 */
public abstract class BasePopView extends LinearLayout implements PageContainer {
    protected Context context;
    protected FrameLayout titleContainer;
    protected FrameLayout bodyContainer;

    public BasePopView(Context context) {
        super(context);
        this.context = context;
        setOrientation(VERTICAL);
        titleContainer = new FrameLayout(context);
        addView(titleContainer, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        bodyContainer = new FrameLayout(context);
        addView(bodyContainer, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /** 登记为当前弹窗 */
    public void onCreate(Bundle args) {
        PageNavigator.getInstance().setCurrentPage(this);
    }

    /** 压入一页，原栈顶页隐藏 */
    public void addPage(PageData data) {
        int count = bodyContainer.getChildCount();
        if (count > 0) {
            bodyContainer.getChildAt(count - 1).setVisibility(GONE);
        }
        PayPageBase page = data.getPage();
        bodyContainer.addView(page, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // onAttach runs after the page has been added to the body, so a page that builds its
        // content there, as PayTypeListPage does, is already inside this popup.
        page.onAttach(this, data.getArgs());
    }

    /** 弹出栈顶页，下一页重新显示 */
    public void removePage() {
        // An empty stack is left alone. With three pages, index 2 is removed and index 1 becomes
        // visible again. Removed pages get no callback.
        int count = bodyContainer.getChildCount();
        if (count > 0) {
            bodyContainer.removeViewAt(count - 1);
            if (count > 1) {
                bodyContainer.getChildAt(count - 2).setVisibility(VISIBLE);
            }
        }
    }

    /** 返回：多于一页时弹出一页，最后一页时提示退出 */
    @Override
    public void goBack() {
        // The last page is never popped here: going back from it shows the exit tip instead, so
        // going back alone never empties the body.
        if (bodyContainer.getChildCount() > 1) {
            removePage();
        } else {
            showExitTip();
        }
    }

    /** 子类负责把 view 加到界面上 */
    public void showOverlay(View view) {
    }

    /** 清空页面，取消登记 */
    public void release() {
        bodyContainer.removeAllViews();
        PageNavigator.getInstance().clearCurrentPage(this);
    }

    public abstract boolean isAlive();

    public abstract void close();

    public abstract void showConfirmContent(View contentView, String confirmText);

    public abstract void showExitTip();

    public abstract void setTitleRightVisible(int state);

    public abstract int getBodyHeight();

    public abstract int getTotalHeight();

    public abstract boolean isFullScreen();

    public abstract void layoutFullScreen();

    public abstract void layoutWindowed();

    public abstract void finishWithoutAnimation();

    public abstract void setTitle(TitleView view);

    protected abstract void setTitleText(String text);
}
