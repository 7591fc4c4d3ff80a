// Stand-in for the China Mobile MM operator billing SDK that the game ships (its listener).
package mm.purchasesdk;

import java.util.HashMap;

/**
 * 计费回调（替身）
 */
public interface OnPurchaseListener {

    void onInitFinish(String code);

    void onBeforeApply();

    void onAfterApply();

    void onBeforeDownload();

    void onAfterDownload();

    /** 计费结束；结果表中有 "Paycode"，成功时还有 "OrderId" */
    void onBillingFinish(String code, HashMap<String, String> result);

    void onQueryFinish(String code, HashMap<String, Object> result);

    void onUnsubscribeFinish(String code);
}
