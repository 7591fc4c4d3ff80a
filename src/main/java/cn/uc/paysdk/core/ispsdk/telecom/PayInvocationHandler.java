/*
 * Dynamic-proxy handler that stands in for the operator pay listener. Callbacks are told apart by
 * method name. Each one is logged, recorded in PayStatRecorder and forwarded to the game through
 * PayResultReporter, tagged with the ISP id "CT". The game id, trade id and pay code are fixed at
 * construction for one order.
 */
package cn.uc.paysdk.core.ispsdk.telecom;

import android.content.Context;

import cn.uc.paysdk.core.callback.result.PayResultReporter;
import cn.uc.paysdk.core.ispsdk.AbstractIspReflector;
import cn.uc.paysdk.core.pay.result.PayResultCode;
import cn.uc.paysdk.core.pay.result.PayStatRecorder;
import cn.uc.paysdk.core.utils.ReportUtils;
import cn.uc.paysdk.framework.log.PayLogger;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

/**
 * 电信支付监听（EgamePayListener）的代理：paySuccess / payFailed / payCancel 转成支付结果
 */
public class PayInvocationHandler implements InvocationHandler {
    private static final String TAG = "PayInvocationHandler";
    private static final String ISP_ID = "CT";

    private final Context context;
    private final String gameId;
    private final String tradeId;
    private final String payCode;

    public PayInvocationHandler(Context context, String gameId, String tradeId, String payCode) {
        this.context = context;
        this.gameId = gameId;
        this.tradeId = tradeId;
        this.payCode = payCode;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        // Object methods such as toString or hashCode run on this handler, not on the proxy, so
        // they never reach the pay branches.
        if (method.getDeclaringClass() == Object.class) {
            return method.invoke(this, args);
        }
        String name = method.getName();
        if ("paySuccess".equals(name)) {
            ReportUtils.report(TAG, "pay_success", "order=" + tradeId);
            PayLogger.info("pay.dopay", "");
            // No operator order id is available here, so empty strings go to both the recorder and
            // the success report.
            PayStatRecorder.record(tradeId, "", AbstractIspReflector.now(), PayResultCode.RESULT_SUCCESS);
            PayResultReporter.reportSuccess(context, gameId, "", tradeId, payCode, ISP_ID);
        } else if ("payFailed".equals(name)) {
            // Uses the second callback argument when there are at least two. For example, args {x,
            // 1002} gives "pay failed, code=1002"; otherwise the code part is empty.
            String reason = "pay failed, code=" + (args != null && args.length > 1 ? args[1] : "");
            ReportUtils.report(TAG, "pay_failure", "order=" + tradeId);
            PayLogger.error("pay.dopay", reason, "");
            PayStatRecorder.record(tradeId, "", AbstractIspReflector.now(), PayResultCode.RESULT_FAILURE);
            PayResultReporter.reportFailure(context, gameId, tradeId, payCode, reason, ISP_ID, false);
        } else if ("payCancel".equals(name)) {
            ReportUtils.report(TAG, "pay_failure", "order=" + tradeId);
            // Cancel is logged with the failure event name but is recorded and reported as
            // RESULT_CANCEL.
            PayStatRecorder.record(tradeId, "", AbstractIspReflector.now(), PayResultCode.RESULT_CANCEL);
            PayResultReporter.reportFailure(context, gameId, tradeId, payCode, "pay cancelled", ISP_ID, true);
        }
        // Any callback name that is not matched is ignored.
        return null;
    }
}
