/*
 * Telecom base class. check loads the operator pay class and listener interface by reflection and
 * keeps them, with the context, for subclasses. The operator type is 3 and the id is "CT".
 */
package cn.uc.paysdk.core.ispsdk.telecom;

import android.content.Context;
import android.os.Bundle;

import cn.uc.paysdk.core.ispsdk.AbstractIspReflector;
import cn.uc.paysdk.core.pay.result.PayResultCode;
import cn.uc.paysdk.lib.logger.Logs;

/**
 * 中国电信计费 SDK 的反射基类
 */
public abstract class AbstractTelecomReflector extends AbstractIspReflector {
    private static final String TAG = "AbstractTelecomReflector";
    private static final String PAY_CLASS = "cn.egame.terminal.paysdk.EgamePay";

    protected int mVersion;
    protected Context mContext;
    /** 支付监听接口类 */
    protected Class<?> mListenerClass;
    /** 支付入口类 */
    protected Class<?> mPayTarget;

    @Override
    public boolean check(Context context, Bundle params) {
        try {
            // Both classes must load. If either load fails, the catch reports a Fail event with
            // the message and returns false, and any field assigned before the failure stays
            // assigned.
            mPayTarget = Class.forName(PAY_CLASS);
            mListenerClass = Class.forName(PayResultCode.EGAME_LISTENER_CLASS);
            // The context is kept only after both loads succeed.
            mContext = context;
            Logs.reportEvent(TAG, "checkModule", "module=chinaTelecom&rs=Succ");
            return true;
        } catch (Throwable e) {
            Logs.reportEvent(TAG, "checkModule", "module=chinaTelecom&rs=Fail&desc=" + e.getMessage());
            return false;
        }
    }

    @Override
    public int getISPType() {
        return 3;
    }

    @Override
    public String getISPTypeId() {
        return "CT";
    }
}
