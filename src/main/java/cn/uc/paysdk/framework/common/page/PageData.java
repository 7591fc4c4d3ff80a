/*
 * Pairs a pay page with its argument Bundle, both fixed at construction; the navigator wraps each
 * new page in one before adding it to the current pop view.
 */
package cn.uc.paysdk.framework.common.page;

import android.os.Bundle;

import cn.uc.paysdk.core.pay.view.page.PayPageBase;

/**
 * 页面及其参数
 */
public class PageData {
    private final PayPageBase page;
    private final Bundle args;

    public PageData(PayPageBase page, Bundle args) {
        this.page = page;
        this.args = args;
    }

    public PayPageBase getPage() {
        return page;
    }

    public Bundle getArgs() {
        return args;
    }
}
