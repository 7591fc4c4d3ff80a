// Stand-in for the China Mobile MM operator billing SDK that the game ships; no real billing happens here.
package mm.purchasesdk;

import android.content.Context;
import android.text.TextUtils;

import java.util.HashMap;

import mm.purchasesdk.core.PurchaseCode;

/**
 * 计费入口（替身）。同步回调结果；默认回答未支付（ORDER_FAIL），
 * 只有测试自己调用 setNextResult 才能让下一笔订单得到别的结果码。
 */
public class Purchase_ {
    public static final String VERSION = "1.0.0-standin";

    private static Purchase_ instance;
    /** 下一笔订单的结果码，用一次后清空 */
    private static String nextResult = null;
    private static int orderSeq = 0;

    private String appId;
    private String appKey;
    private Context context;

    public static synchronized Purchase_ getInstance() {
        if (instance == null) {
            instance = new Purchase_();
        }
        return instance;
    }

    /** 测试用：指定下一笔订单的结果码（如 PurchaseCode.ORDER_OK），只用一次 */
    public static synchronized void setNextResult(String code) {
        nextResult = code;
    }

    public static String getReason(String code) {
        return PurchaseCode.getReason(code);
    }

    public void setAppInfo(String appId, String appKey) {
        this.appId = appId;
        this.appKey = appKey;
    }

    public void init(Context context, OnPurchaseListener listener) {
        this.context = context;
        listener.onInitFinish(PurchaseCode.INIT_OK);
    }

    public String getSDKVersion(Context context) {
        return VERSION;
    }

    public void order(Context context, String payCode, String tradeId, int count, String attach,
            boolean nextCycle, OnPurchaseListener listener) {
        answer(payCode, listener);
    }

    public void order(Context context, String payCode, String attach, int count, boolean nextCycle,
            OnPurchaseListener listener) {
        answer(payCode, listener);
    }

    private void answer(String payCode, OnPurchaseListener listener) {
        String code;
        synchronized (Purchase_.class) {
            code = nextResult != null ? nextResult : PurchaseCode.ORDER_FAIL;
            nextResult = null;
        }
        if (context == null || appId == null) {
            code = PurchaseCode.NOT_INIT;
        } else if (TextUtils.isEmpty(payCode)) {
            code = PurchaseCode.PAYCODE_EMPTY;
        }
        HashMap<String, String> result = new HashMap<String, String>();
        result.put("Paycode", payCode);
        result.put("OrderId", "MM" + (++orderSeq));
        listener.onBillingFinish(code, result);
    }
}
