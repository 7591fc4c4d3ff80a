/*
 * Keeps only the latest pay result in static fields, which each record call overwrites.
 */
package cn.uc.paysdk.core.pay.result;

import cn.uc.paysdk.lib.logger.Logs;

/**
 * 记下最近一次支付结果（交易号、运营商订单号、时间、结果）
 */
public class PayStatRecorder {
    private static final String TAG = "PayStatRecorder";

    public static String lastTradeId;
    public static String lastOperOrderId;
    public static long lastTime;
    /**
     * Holds RESULT_UNKNOWN until the first record call.
     */
    public static int lastResult = PayResultCode.RESULT_UNKNOWN;

    /**
     * synchronized on the class, so concurrent record calls do not interleave their four writes.
     */
    public static synchronized void record(String tradeId, String operOrderId, long time, int result) {
        lastTradeId = tradeId;
        lastOperOrderId = operOrderId;
        lastTime = time;
        lastResult = result;
        Logs.d(TAG, "trade=" + tradeId + ", operOrder=" + operOrderId + ", time=" + time + ", result=" + result);
    }
}
