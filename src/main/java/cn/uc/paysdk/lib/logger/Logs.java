/*
 * Static log helpers that write to Android Log only while LogBuildConfig.logEnabled is true. The
 * report methods only format info-level log lines and send nothing elsewhere; trace writes at
 * verbose level under the fixed Trace tag.
 */
package cn.uc.paysdk.lib.logger;

import android.util.Log;

import cn.uc.paysdk.framework.log.LogBuildConfig;

/**
 * 日志与事件上报，仅在 LogBuildConfig.logEnabled 时输出
 */
public class Logs {
    private static final String TRACE_TAG = "Trace";

    public static void d(String tag, String msg) {
        if (LogBuildConfig.logEnabled) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void e(String tag, int code, String msg, String gameId) {
        if (LogBuildConfig.logEnabled) {
            // e("Pay", 8001, "timeout", "42") logs "code=8001, gameId=42, timeout".
            Log.e(tag, "code=" + code + ", gameId=" + gameId + ", " + msg);
        }
    }

    public static void reportResult(String tag, String name, boolean ok, String gameId) {
        if (LogBuildConfig.logEnabled) {
            // ok true prints "rs=Succ" and false prints "rs=Fail", e.g. "init rs=Succ, gameId=42".
            Log.i(tag, name + " rs=" + (ok ? "Succ" : "Fail") + ", gameId=" + gameId);
        }
    }

    public static void reportEvent(String tag, String name, String params) {
        if (LogBuildConfig.logEnabled) {
            Log.i(tag, name + " " + params);
        }
    }

    public static void trace(String msg) {
        if (LogBuildConfig.logEnabled) {
            Log.v(TRACE_TAG, msg);
        }
    }
}
