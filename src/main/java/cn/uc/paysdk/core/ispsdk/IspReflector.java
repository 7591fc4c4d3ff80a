package cn.uc.paysdk.core.ispsdk;

import android.content.Context;
import android.os.Bundle;

import cn.uc.paysdk.core.pay.result.PayOrder;

/**
 * 运营商计费 SDK 的反射接口
 */
public interface IspReflector {

    /** 运营商类型：1/2 移动，3 电信，4 联通 */
    int getISPType();

    /** 运营商 SDK 的类是否可用 */
    boolean check(Context context, Bundle params);

    /** 运营商标识，如 "CM" */
    String getISPTypeId();

    /**
     * PostInit calls this after choosing the reflector, passing the same info bundle it was given.
     */
    void init(Context context, Bundle params);

    void exit(Context context, Bundle params);

    int getVersion();

    String getVersionName();

    /** 把订单交给运营商 SDK 支付 */
    void pay(Context context, PayOrder order);
}
