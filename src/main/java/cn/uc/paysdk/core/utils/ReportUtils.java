/*
 * Forwards events to Logs, and builds a payment method's report id from its category code, an
 * underscore and the method name.
 */
package cn.uc.paysdk.core.utils;

import cn.uc.paysdk.core.method.PayMethod;
import cn.uc.paysdk.lib.logger.Logs;

/**
 * 统计上报
 */
public class ReportUtils {

    public static void report(String tag, String event, String params) {
        Logs.reportEvent(tag, event, params);
    }

    /** 支付方式的统计 id：类别码_名称 */
    public static String getLogId(PayMethod method) {
        return method.getCategory().getCode() + "_" + method.getName();
    }
}
