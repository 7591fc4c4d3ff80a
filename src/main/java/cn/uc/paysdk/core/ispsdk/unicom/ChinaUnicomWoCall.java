/*
 * Pays through a carrier SDK whose result arrives on a single static listener. doPay copies the
 * trade id and a context into static fields, starts pay with the order's pay code, then stores the
 * game id. The listener reads those fields when the result comes back, so it sees only the latest
 * values written. Each result is reported as an event and all SDK pages are closed. Flags 1, 2 and
 * 3 are then recorded and forwarded as success, failure and cancel.
 */
package cn.uc.paysdk.core.ispsdk.unicom;

import android.content.Context;
import android.os.Bundle;

import cn.uc.paysdk.core.callback.result.PayResultReporter;
import cn.uc.paysdk.core.ispsdk.AbstractIspReflector;
import cn.uc.paysdk.core.pay.result.PayOrder;
import cn.uc.paysdk.core.pay.result.PayResultCode;
import cn.uc.paysdk.core.pay.result.PayStatRecorder;
import cn.uc.paysdk.core.utils.ReportUtils;
import cn.uc.paysdk.core.base.runtime.ContextHolder;
import cn.uc.paysdk.framework.common.page.PageNavigator;
import cn.uc.paysdk.framework.log.PayLogger;
import cn.uc.paysdk.lib.logger.Logs;

import com.unicom.dcLoader.Utils;

public class ChinaUnicomWoCall extends AbstractIspReflector {
    private static final String TAG = "ChinaUnicomWoCall";
    private static Context sContext;

    private static String sGameId = "";

    private static String sTradeId;

    /**
     * Shared by every doPay call; it keeps no per-order state of its own and relies on the static
     * fields above.
     */
    private static Utils.UnipayPayResultListener offLineListener = new Utils.UnipayPayResultListener() {

        @Override
        public void PayResult(String paycode, int flag, int errorCode, String msg) {
            // Only flag 1 counts as pay_success; cancel (3) and any unknown flag are reported as
            // pay_failure.
            ReportUtils.report(
                TAG,
                flag == 1 ? "pay_success" : "pay_failure",
                "order=" + sTradeId + "&payment="
                        + 9);
            PageNavigator.getInstance().closeAll();
            // Flags other than 1 to 3 are neither recorded nor forwarded to the reporter.
            switch (flag) {
            case 1:
                PayStatRecorder.record(sTradeId, "", now(), PayResultCode.RESULT_SUCCESS);
                PayResultReporter.reportSuccess(sContext, sGameId, "", sTradeId, paycode, "");
                PayLogger.info("pay.dopay", "");
                break;
            case 2:
                Logs.e(TAG, 6053, "中国联通运营商SDK支付失败原因 = " + msg + "paycode="
                        + paycode, sGameId);
                PayStatRecorder.record(sTradeId, "", now(), PayResultCode.RESULT_FAILURE);
                PayLogger.error("pay.dopay", msg, "");
                PayResultReporter.reportFailure(sContext, sGameId, sTradeId, paycode, msg, "", false);
                break;
            case 3:
                Logs.d(TAG, "中国联通运营商SDK支付被取消 = " + msg + "paycode=" + paycode);
                PayStatRecorder.record(sTradeId, "", now(), PayResultCode.RESULT_CANCEL);
                // Differs from the failure branch only in passing true as the last argument.
                PayResultReporter.reportFailure(sContext, sGameId, sTradeId, paycode, msg, "", true);
                break;
            default:
                break;
            }
        }

    };

    @Override
    public boolean check(Context context, Bundle params) {
        // Available only when both the utils class and its nested listener interface load;
        // Throwable is caught so linkage errors also give false.
        try {
            Class.forName("com.unicom.dcLoader.Utils");
            Class.forName("com.unicom.dcLoader.Utils$UnipayPayResultListener");
            Logs.reportEvent(TAG, "checkModule", "module=chinaUnicomWo&rs=Succ");
            return true;
        } catch (Throwable e) {
            Logs.reportEvent(TAG, "checkModule", "module=chinaUnicomWo&rs=Fail&desc=" + e.getMessage());
            return false;
        }
    }

    @Override
    public int getISPType() {
        return 4;
    }

    @Override
    public String getISPTypeId() {
        return "";
    }

    @Override
    public void init(Context context, Bundle extra) {

    }

    @Override
    public void exit(final Context context, final Bundle extra) {
        PageNavigator.getInstance().closeAll();
    }

    @Override
    public int getVersion() {
        return 0;
    }

    @Override
    public String getVersionName() {
        return "";
    }

    @Override
    protected void closeSDKPage() {
    }

    @Override
    protected void doPay(Context context, PayOrder order) {
        sTradeId = mTradeId;
        // Uses the context held by ContextHolder, not the context argument, and keeps it for the
        // listener.
        sContext = ContextHolder.getInstance().getContext();
        Utils.getInstances().pay(sContext,
                order.getPayCode(), offLineListener);
        sGameId = order.getGameId();
    }
}
