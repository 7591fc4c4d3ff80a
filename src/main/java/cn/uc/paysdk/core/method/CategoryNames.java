/*
 * Maps category codes to display names. Codes without a name, including "3", null and unknown
 * codes, give an empty string.
 */
package cn.uc.paysdk.core.method;

/**
 * 支付大类的可读名称
 */
public class CategoryNames {

    public static String forMethod(PayMethod method) {
        if (method == null) {
            return "";
        }
        // Relies on the method's category being set, which every PayMethod constant does in its
        // constructor.
        return forCode(method.getCategory().getCode());
    }

    static String forCode(String code) {
        if ("1".equals(code)) {
            return "U点支付";
        } else if ("2".equals(code)) {
            return "支付宝";
        } else if ("4".equals(code)) {
            return "微信支付";
        } else if ("5".equals(code)) {
            return "QQ钱包";
        } else if ("6".equals(code)) {
            return "话费支付";
        }
        return "";
    }
}
