/*
 * Writes debug-level lines only while LogBuildConfig.logEnabled is set; String.valueOf logs a null
 * message as "null" instead of failing.
 */
package cn.uc.paysdk.framework.common.util.debug.log;

import android.util.Log;

import cn.uc.paysdk.framework.log.LogBuildConfig;

/**
 * 调试日志
 */
public class DebugLog {

    public static void print(String tag, String msg) {
        if (LogBuildConfig.logEnabled) {
            Log.d(tag, String.valueOf(msg));
        }
    }
}
