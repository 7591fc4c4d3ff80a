/*
 * Formats a Date with one fixed pattern in the default time zone.
 */
package cn.uc.paysdk.framework.log.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间格式化
 */
public class DateFormatUtil {
    private static final String PATTERN = "yyyy-MM-dd HH:mm:ss";

    public static String format(Date date) {
        // A new formatter each call because SimpleDateFormat is not thread-safe; Locale.US keeps
        // the digits ASCII.
        return new SimpleDateFormat(PATTERN, Locale.US).format(date);
    }
}
