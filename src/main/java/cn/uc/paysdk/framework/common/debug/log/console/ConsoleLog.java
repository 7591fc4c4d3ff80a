/*
 * Writes info-level logcat lines only while the public static enabled flag, off by default, is
 * true.
 */
package cn.uc.paysdk.framework.common.debug.log.console;

import android.util.Log;

/**
 * 控制台日志，仅在 enabled 时输出
 */
public class ConsoleLog {
    public static boolean enabled = false;

    public static void print(String tag, String msg) {
        if (enabled) {
            Log.i(tag, msg);
        }
    }
}
