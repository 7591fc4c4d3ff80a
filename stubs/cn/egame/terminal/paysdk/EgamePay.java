// Stand-in for the China Telecom operator billing SDK that the game ships; no real billing happens here.
package cn.egame.terminal.paysdk;

import android.content.Context;
import android.text.TextUtils;

import java.util.Map;

/**
 * 支付入口（替身）。同步回调结果；默认回答未支付（payFailed），
 * 只有测试自己调用 setNextResult 才能让下一笔支付得到别的结果。
 */
public class EgamePay {
    public static final int PAY_SUCCESS = 0;
    public static final int PAY_FAILED = 1;
    public static final int PAY_CANCEL = 2;

    public static final int ERROR_PAY_FAILED = -1;
    public static final int ERROR_NOT_INIT = -2;
    public static final int ERROR_NO_TOOLS_ALIAS = -3;

    private static final String TOOLS_ALIAS_KEY = "toolsAlias";

    private static Context appContext;
    /** 下一笔支付的结果，用一次后复原 */
    private static int nextResult = PAY_FAILED;

    /** 测试用：指定下一笔支付的结果（PAY_SUCCESS / PAY_FAILED / PAY_CANCEL），只用一次 */
    public static synchronized void setNextResult(int result) {
        nextResult = result;
    }

    public static void init(Context context) {
        appContext = context;
    }

    public static void pay(Context context, Map<String, String> params, EgamePayListener listener) {
        int result;
        synchronized (EgamePay.class) {
            result = nextResult;
            nextResult = PAY_FAILED;
        }
        if (appContext == null) {
            listener.payFailed(params, ERROR_NOT_INIT);
        } else if (TextUtils.isEmpty(params.get(TOOLS_ALIAS_KEY))) {
            listener.payFailed(params, ERROR_NO_TOOLS_ALIAS);
        } else if (result == PAY_SUCCESS) {
            listener.paySuccess(params);
        } else if (result == PAY_CANCEL) {
            listener.payCancel(params);
        } else {
            listener.payFailed(params, ERROR_PAY_FAILED);
        }
    }
}
