// Stand-in for the China Mobile MM operator billing SDK that the game ships (result codes).
package mm.purchasesdk.core;

/**
 * 计费结果码（替身）
 */
public class PurchaseCode {
    public static final String INIT_OK = "100";
    public static final String ORDER_OK = "1030000";
    public static final String ORDER_FAIL = "1030001";
    public static final String NOT_INIT = "1030002";
    public static final String PAYCODE_EMPTY = "1030003";
    public static final String BILL_CANCEL = "1090005";

    /** 结果码的说明 */
    public static String getReason(String code) {
        if (INIT_OK.equals(code)) {
            return "init ok";
        } else if (ORDER_OK.equals(code)) {
            return "order ok";
        } else if (ORDER_FAIL.equals(code)) {
            return "order failed";
        } else if (NOT_INIT.equals(code)) {
            return "sdk not initialised";
        } else if (PAYCODE_EMPTY.equals(code)) {
            return "pay code is empty";
        } else if (BILL_CANCEL.equals(code)) {
            return "cancelled by user";
        }
        return "pay failed, code=" + code;
    }
}
