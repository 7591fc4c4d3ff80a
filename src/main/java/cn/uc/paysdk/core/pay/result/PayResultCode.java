/*
 * Holds the integer payment outcomes used by the recorders, the two-digit result codes they map
 * to, and several class-name and error-code constants. toResultCode converts an outcome into its
 * code.
 */
package cn.uc.paysdk.core.pay.result;

/**
 * 这里存储一些 支付的返回结果编码，不要将不相干的也放到这个地方来，只放一些支付用到的即可。
 */
public class PayResultCode {

    /**
     * 未知的支付结果
     */
    public static final int RESULT_UNKNOWN = -1;
    /**
     * 支付成功
     */
    public static final int RESULT_SUCCESS = 1;
    /**
     * 支付失败
     */
    public static final int RESULT_FAILURE = 0;
    /**
     * 支付取消
     */
    public static final int RESULT_CANCEL = 2;
    public static final int LIMIT_50 = 50;
    /**
     * 移动支付类的位置
     */
    public static final String PURCHASE_SDK_CLASS = "mm.purchasesdk.Purchase_";
    public static final String CMGAME_INTERFACE_CLASS = "cn.cmgame.billing.api.GameInterface";
    public static final String UNICOM_UTILS_CLASS = "com.unicom.dcLoader.Utils";
    public static final String EGAME_LISTENER_CLASS = "cn.egame.terminal.paysdk.EgamePayListener";

    /**
     * Result codes returned by toResultCode; the error codes below are not produced by it.
     */
    public static final String RESULT_CODE_00 = "00";
    public static final String RESULT_CODE_01 = "01";
    public static final String RESULT_CODE_02 = "02";
    public static final String RESULT_CODE_03 = "03";

    public static final String ERROR_CODE_990 = "990";
    public static final String ERROR_CODE_991 = "991";
    public static final String ERROR_CODE_992 = "992";
    public static final String ERROR_CODE_993 = "993";

    /**
     * Success gives 00, failure 01, unknown 02 and cancel 03; any other value falls back to the
     * default 00, so toResultCode(7) returns the same as success.
     */
    public static String toResultCode(int result) {
        String re = RESULT_CODE_00;

        switch (result) {
        case RESULT_SUCCESS:
            re = RESULT_CODE_00;
            break;

        case RESULT_FAILURE:
            re = RESULT_CODE_01;
            break;

        case RESULT_CANCEL:
            re = RESULT_CODE_03;
            break;

        case RESULT_UNKNOWN:
            re = RESULT_CODE_02;
            break;

        default:
            break;
        }

        return re;
    }
    
    public static final String MESSAGE_SUCCESS = "";
    public static final String MESSAGE_FAILURE = "";
    public static final String MESSAGE_CANCEL = "";
    public static final String MESSAGE_UNKNOWN = "";
}
