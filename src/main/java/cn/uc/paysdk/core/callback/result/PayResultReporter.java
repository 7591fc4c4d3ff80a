/*
 * Turns pay outcomes into callbacks to the game's listener registered in UCCallbackListenersSets,
 * and forwards errors and stat events. Success and failure both go through callbackPayResult with
 * a Bundle built by buildData. Errors go through callbackError for SdkSession.gameId.
 */
package cn.uc.paysdk.core.callback.result;

import android.content.Context;
import android.os.Bundle;

import cn.uc.paysdk.core.commons.UCCallbackListenersSets;
import cn.uc.paysdk.core.pay.result.PayResultCode;
import cn.uc.paysdk.face.commons.Response;
import cn.uc.paysdk.face.commons.SDKError;
import cn.uc.paysdk.framework.common.SdkSession;
import cn.uc.paysdk.framework.log.PayLogger;
import cn.uc.paysdk.lib.logger.Logs;

/**
 * 把支付结果通知给游戏的监听
 */
public class PayResultReporter {
    private static final String TAG = "PayResultReporter";

    public static final String KEY_TRADE_ID = "trade_id";
    public static final String KEY_OPER_ORDER_ID = "oper_order_id";
    public static final String KEY_PAY_CODE = "pay_code";
    public static final String KEY_RESULT_CODE = "result_code";
    public static final String KEY_REASON = "reason";
    public static final String KEY_ISP_ID = "isp_id";

    public static void reportSuccess(Context context, String gameId, String operOrderId, String tradeId,
            String payCode, String ispId) {
        // Success passes an empty reason. Only success bundles get the operator order id added;
        // failure bundles carry no KEY_OPER_ORDER_ID.
        Bundle data = buildData(tradeId, payCode, PayResultCode.RESULT_SUCCESS, "", ispId);
        data.putString(KEY_OPER_ORDER_ID, operOrderId);
        Logs.d(TAG, "pay success, trade=" + tradeId);
        UCCallbackListenersSets.callbackPayResult(gameId, PayResultCode.RESULT_SUCCESS, new Response(data));
    }

    public static void reportFailure(Context context, String gameId, String tradeId, String payCode,
            String reason, String ispId, boolean cancel) {
        // cancel selects RESULT_CANCEL and otherwise RESULT_FAILURE. The same code goes to the
        // listener and, through toResultCode, into the bundle.
        int result = cancel ? PayResultCode.RESULT_CANCEL : PayResultCode.RESULT_FAILURE;
        Logs.d(TAG, "pay " + (cancel ? "cancel" : "failure") + ", trade=" + tradeId + ", reason=" + reason);
        UCCallbackListenersSets.callbackPayResult(gameId, result,
                new Response(buildData(tradeId, payCode, result, reason, ispId)));
    }

    /** 通知当前游戏一个错误 */
    public static void reportError(int code, String msg) {
        Logs.d(TAG, "error " + code + ": " + msg);
        // Targets the game held in SdkSession rather than a passed id. Nothing happens if that
        // game has no listener.
        UCCallbackListenersSets.callbackError(SdkSession.gameId, new SDKError(msg, code));
    }

    /** 统计事件 */
    public static void report(int event) {
        // Logs a stat under category "pay" with the event number as text, so 12 becomes "12".
        PayLogger.stat("pay", String.valueOf(event), SdkSession.gameId);
    }

    private static Bundle buildData(String tradeId, String payCode, int result, String reason, String ispId) {
        Bundle data = new Bundle();
        data.putString(KEY_TRADE_ID, tradeId);
        data.putString(KEY_PAY_CODE, payCode);
        // The bundle stores the string form from PayResultCode.toResultCode, not the raw int.
        data.putString(KEY_RESULT_CODE, PayResultCode.toResultCode(result));
        data.putString(KEY_REASON, reason);
        data.putString(KEY_ISP_ID, ispId);
        return data;
    }
}
