/*
 * Shared pay flow for operator reflectors. pay stores the order id as mTradeId, runs the subclass
 * doPay, then closes the SDK page, in that order.
 */
package cn.uc.paysdk.core.ispsdk;

import android.content.Context;

import cn.uc.paysdk.core.pay.result.PayOrder;

/**
 * 运营商反射类的公共部分：记下本次交易号，支付后关闭 SDK 页面
 */
public abstract class AbstractIspReflector implements IspReflector {

    /** 当前交易号（订单号） */
    protected String mTradeId;

    public static long now() {
        return System.currentTimeMillis();
    }

    @Override
    public void pay(Context context, PayOrder order) {
        mTradeId = order.getOrderId();
        doPay(context, order);
        // Runs as soon as doPay returns.
        closeSDKPage();
    }

    protected abstract void doPay(Context context, PayOrder order);

    protected abstract void closeSDKPage();
}
