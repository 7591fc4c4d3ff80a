// Stand-in for the China Unicom operator billing SDK that the game ships; no real billing happens here.
package com.unicom.dcLoader;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

/**
 * 支付入口（替身）。结果在主线程稍后回调（像真 SDK 等用户确认一样）；默认回答未支付（flag 2），
 * 只有测试自己调用 setNextResult 才能让下一笔支付得到别的结果。
 */
public class Utils {
    public static final int PAY_SUCCESS = 1;
    public static final int PAY_FAILED = 2;
    public static final int PAY_CANCEL = 3;

    public static final int ERROR_PAY_FAILED = -1;
    public static final int ERROR_NO_PAYCODE = -2;

    public interface UnipayPayResultListener {
        void PayResult(String paycode, int flag, int errorCode, String msg);
    }

    private static Utils instance;
    /** 下一笔支付的结果，用一次后复原 */
    private static int nextResult = PAY_FAILED;

    public static synchronized Utils getInstances() {
        if (instance == null) {
            instance = new Utils();
        }
        return instance;
    }

    /** 测试用：指定下一笔支付的结果（PAY_SUCCESS / PAY_FAILED / PAY_CANCEL），只用一次 */
    public static synchronized void setNextResult(int flag) {
        nextResult = flag;
    }

    public void pay(Context context, final String paycode, final UnipayPayResultListener listener) {
        final int flag;
        synchronized (Utils.class) {
            flag = TextUtils.isEmpty(paycode) ? PAY_FAILED : nextResult;
            nextResult = PAY_FAILED;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (flag == PAY_SUCCESS) {
                    listener.PayResult(paycode, PAY_SUCCESS, 0, "");
                } else if (flag == PAY_CANCEL) {
                    listener.PayResult(paycode, PAY_CANCEL, 0, "pay cancelled");
                } else {
                    int error = TextUtils.isEmpty(paycode) ? ERROR_NO_PAYCODE : ERROR_PAY_FAILED;
                    listener.PayResult(paycode, PAY_FAILED, error, "pay failed, code=" + error);
                }
            }
        });
    }
}
