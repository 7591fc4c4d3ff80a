/*
 * Page shown when no pay method is available. On init it fills itself with a single centered gray
 * tip text.
 */
package cn.uc.paysdk.core.pay.view.page;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

/**
 * 没有可用支付方式时显示
 */
public class NoPayMethodPage extends PayPageBase {
    private static final String TIP_TEXT = "暂无可用的支付方式";

    public NoPayMethodPage(Context context) {
        super(context);
    }

    @Override
    protected void onInit() {
        TextView tip = new TextView(getContext());
        tip.setText(TIP_TEXT);
        tip.setTextColor(0xFF666666);
        tip.setGravity(Gravity.CENTER);
        // Replaces any child view already present.
        setContentLayout(tip);
    }
}
