// Stand-in for the China Mobile (NJ) operator billing SDK that the game ships (result codes).
package cn.cmgame.billing.api;

/**
 * 计费结果码（替身）
 */
public class BillingResult {
    public static final int SUCCESS = 1;
    public static final int FAILED = 2;
    public static final int CANCELLED = 3;
    /** 成功回调的附加信息：短信发送超时 */
    public static final int EXTRA_SENDSMS_TIMEOUT = 1001;
}
