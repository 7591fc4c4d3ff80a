// Stand-in for the China Mobile (NJ) operator billing SDK that the game ships; no real billing happens here.
package cn.cmgame.billing.api;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

/**
 * 计费入口（替身）。同步回调结果；默认回答未支付（BillingResult.FAILED），
 * 只有测试自己调用 setNextResult 才能让下一笔计费得到别的结果。
 */
public class GameInterface {

    public interface IPayCallback {
        void onResult(int resultCode, String billingIndex, Object obj);
    }

    private static Activity appActivity;
    /** 下一笔计费的结果，用一次后复原 */
    private static Integer nextResult = null;
    private static Object nextExtra = null;

    /** 测试用：指定下一笔计费的结果码（BillingResult 的值）和附加信息，只用一次 */
    public static synchronized void setNextResult(int resultCode, Object extra) {
        nextResult = resultCode;
        nextExtra = extra;
    }

    public static void initializeApp(Activity activity) {
        appActivity = activity;
    }

    public static void doBilling(Context context, boolean useSms, boolean repeated, String billingIndex,
            String cpParam, IPayCallback callback) {
        int code;
        Object extra;
        synchronized (GameInterface.class) {
            code = nextResult != null ? nextResult : BillingResult.FAILED;
            extra = nextExtra;
            nextResult = null;
            nextExtra = null;
        }
        if (appActivity == null || TextUtils.isEmpty(billingIndex)) {
            // 未初始化或没有计费点
            code = BillingResult.FAILED;
            extra = null;
        }
        callback.onResult(code, billingIndex, extra);
    }
}
