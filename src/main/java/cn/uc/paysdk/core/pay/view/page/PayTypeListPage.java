/*
 * Builds a scrollable list with one tappable row per payment method and, when a row is tapped,
 * opens the confirmation page only for mobile-operator methods. onAttach takes the methods from
 * PayMethodManager in the order returned. It labels each row with its category name and stores the
 * PayMethod itself as the row's tag, which onClick later reads back. Rows exist only after
 * onAttach, so the kept args are always set when onClick passes them unchanged to PayConfirmView.
 */
package cn.uc.paysdk.core.pay.view.page;

import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.uc.paysdk.core.method.CategoryNames;
import cn.uc.paysdk.core.method.PayMethod;
import cn.uc.paysdk.core.paymethod.PayMethodManager;
import cn.uc.paysdk.core.ui.util.ScreenUtils;
import cn.uc.paysdk.framework.common.page.PageContainer;
import cn.uc.paysdk.framework.common.page.PageNavigator;

/**
 * 支付方式列表：每个支付方式一行（大类名称），行的 tag 是它的 PayMethod
 */
public class PayTypeListPage extends PayPageBase implements View.OnClickListener {
    private Bundle args;

    public PayTypeListPage(Context context) {
        super(context);
    }

    @Override
    protected void onInit() {
    }

    @Override
    public void onAttach(PageContainer container, Bundle args) {
        super.onAttach(container, args);
        this.args = args;
        Context context = getContext();
        LinearLayout list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        for (PayMethod method : PayMethodManager.getPayMethods()) {
            TextView row = new TextView(context);
            row.setText(CategoryNames.forMethod(method));
            row.setTag(method);
            row.setTextColor(0xFF333333);
            // Text size is in raw pixels from ScreenUtils.scale, so it follows the short-edge
            // ratio: 30 becomes 45 px on a 1080-px short edge, and stays 30 if getScreenHeight was
            // never called.
            row.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtils.scale(30));
            row.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            row.setPadding(ScreenUtils.scale(30), 0, ScreenUtils.scale(30), 0);
            row.setOnClickListener(this);
            list.addView(row, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, ScreenUtils.dip2px(context, 48)));
        }
        ScrollView scroll = new ScrollView(context);
        scroll.addView(list);
        setContentLayout(scroll);
    }

    @Override
    public void onClick(View v) {
        PayMethod method = (PayMethod) v.getTag();
        // 只有运营商支付有支付实现，其他方式不响应
        if (PayMethodManager.isMobileOperator(method.getName())) {
            PageNavigator.getInstance().pushPage(getContext(), PayConfirmView.class, args);
        }
    }
}
