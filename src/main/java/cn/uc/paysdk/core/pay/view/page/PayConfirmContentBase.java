/*
 * Vertical LinearLayout base. Its constructor sets the orientation and then calls initContent,
 * which runs before subclass fields are initialized.
 */
package cn.uc.paysdk.core.pay.view.page;

import android.content.Context;
import android.widget.LinearLayout;

/**
 * 确认支付内容的基类（纵向排列）
 */
public abstract class PayConfirmContentBase extends LinearLayout {

    public PayConfirmContentBase(Context context) {
        super(context);
        setOrientation(VERTICAL);
        initContent();
    }

    protected abstract void initContent();
}
