/*
 * Masks a phone number.
 */
package cn.uc.paysdk.framework.common.device;

/**
 * 手机号打码，如 138****5678
 */
public class PhoneMasker {

    public static String mask(String phone) {
        if (phone == null || phone.length() == 0) {
            return "";
        }
        int len = phone.length();
        if (len < 8) {
            return "****";
        }
        // Keeps everything before the last 8 characters plus the last 4: 13812345678 gives
        // 138****5678, and 8 characters give ****5678.
        return phone.substring(0, len - 8) + "****" + phone.substring(len - 4);
    }
}
