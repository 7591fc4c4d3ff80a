/*
 * Records upgrade events as log lines. The check start goes through PayLogger.stat with the
 * session game id; every other event goes through Logs.reportEvent under the upgrade tag, with its
 * details as key=value pairs joined by &.
 */
package cn.uc.paysdk.upgrade;

import cn.uc.paysdk.framework.common.SdkSession;
import cn.uc.paysdk.framework.log.PayLogger;
import cn.uc.paysdk.lib.logger.Logs;

/**
 * 升级统计事件
 */
public class UpgradeStats {
    private static final String MODULE = "upgrade";

    public static void onCheckStart() {
        PayLogger.stat(MODULE, "upgrade.check_start", SdkSession.gameId);
    }

    public static void onRollback(String version) {
        Logs.reportEvent(MODULE, "upgrade.rollback", "ver=" + version);
    }

    public static void onUpdateFound(String version, String url) {
        Logs.reportEvent(MODULE, "upgrade.update_found", "ver=" + version + "&url=" + url);
    }

    public static void onError(String version, String url, int code, String msg) {
        // onError("2.1", "u", 8005, "x") gives "ver=2.1&url=u&code=8005&msg=x"; values are joined
        // as they are, without escaping.
        Logs.reportEvent(MODULE, "upgrade.error", "ver=" + version + "&url=" + url + "&code=" + code + "&msg=" + msg);
    }

    public static void onDownloadSuccess(String version, String url) {
        Logs.reportEvent(MODULE, "upgrade.download_success", "ver=" + version + "&url=" + url);
    }
}
