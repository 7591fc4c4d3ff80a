/*
 * FrameLayout base for pay pages. onInit builds the content during construction, onAttach records
 * the container, and isActive checks the container, the parent and the visibility.
 */
package cn.uc.paysdk.core.pay.view.page;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import cn.uc.paysdk.framework.common.page.PageContainer;

/**
 * 支付页面基类，放在弹窗的页面区中
 */
public abstract class PayPageBase extends FrameLayout {
    protected PageContainer container;

    public PayPageBase(Context context) {
        super(context);
        onInit();
    }

    /** 构造时调用，子类字段此时尚未初始化 */
    protected abstract void onInit();

    public void onAttach(PageContainer container, Bundle args) {
        this.container = container;
    }

    protected void setContentLayout(View view) {
        // Clears earlier content so the page shows one content view, stretched to fill the frame.
        removeAllViews();
        addView(view, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** 已放入容器且正在显示 */
    public boolean isActive() {
        // False until onAttach supplies a container. Also false when the page is detached or not
        // VISIBLE, for example GONE or INVISIBLE.
        return container != null && getParent() != null && getVisibility() == VISIBLE;
    }
}
