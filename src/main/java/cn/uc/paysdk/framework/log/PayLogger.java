/*
 * Formats module, event, reason and game id into Android log lines, each written only while
 * LogBuildConfig.logEnabled is true. log writes at debug level under the caller's tag; stat, info
 * and error use the fixed PayLogger tag at info or error level.
 */
package cn.uc.paysdk.framework.log;

import android.util.Log;

/**
 * 支付日志与统计，仅在 LogBuildConfig.logEnabled 时输出
 */
public class PayLogger {
    private static final String TAG = "PayLogger";
    /**
     * Only stored by setup; no method in this class reads it.
     */
    public static String logDir = null;

    public static void setup(String dir) {
        logDir = dir;
    }

    public static void log(String tag, String method, String msg) {
        if (LogBuildConfig.logEnabled) {
            Log.d(tag, method + ": " + msg);
        }
    }

    public static void stat(String module, String event, String gameId) {
        if (LogBuildConfig.logEnabled) {
            // stat("upgrade", "upgrade.check_start", "42") logs "stat upgrade upgrade.check_start,
            // gameId=42".
            Log.i(TAG, "stat " + module + " " + event + ", gameId=" + gameId);
        }
    }

    public static void info(String event, String msg) {
        if (LogBuildConfig.logEnabled) {
            Log.i(TAG, event + ": " + msg);
        }
    }

    public static void error(String event, String reason, String msg) {
        if (LogBuildConfig.logEnabled) {
            Log.e(TAG, event + ": " + reason + " " + msg);
        }
    }
}
