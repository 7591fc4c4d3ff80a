/*
 * Keeps one phone-number regex string per carrier in an EnumMap; setRegex replaces any earlier
 * value, and getRegex returns null for a carrier never set.
 */
package cn.uc.paysdk.lib.utils;

import java.util.EnumMap;
import java.util.Map;

/**
 * 各运营商手机号的正则（由Auth下发）
 */
public class PhoneRegexUtils {

    public enum Operator {
        CHINA_MOBILE, CHINA_UNICOM, CHINA_TELECOM
    }

    private static final Map<Operator, String> regexes = new EnumMap<Operator, String>(Operator.class);

    public static void setRegex(Operator operator, String regex) {
        regexes.put(operator, regex);
    }

    public static String getRegex(Operator operator) {
        return regexes.get(operator);
    }
}
