/*
 * Upgrade-module log helpers, written only while LogBuildConfig.logEnabled is set; error prefixes
 * the code, so error(t, 8005, "x") logs "8005: x".
 */
package cn.uc.paysdk.upgrade.util;

import android.util.Log;

import cn.uc.paysdk.framework.log.LogBuildConfig;

/**
 * 升级模块日志
 */
public class UpgradeLog {

    public static void debug(String tag, String msg) {
        if (LogBuildConfig.logEnabled) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void error(String tag, int code, String msg) {
        if (LogBuildConfig.logEnabled) {
            Log.e(tag, code + ": " + msg);
        }
    }
}
