/*
 * Clears rollback marks from the app's shared preferences: every entry whose value is the mark
 * string is removed, whatever its key.
 */
package cn.uc.paysdk.upgrade.util;

import android.content.Context;
import android.content.SharedPreferences;

import cn.uc.paysdk.framework.common.PrefsUtil;
import cn.uc.paysdk.framework.common.SdkSession;

import java.util.Map;

/**
 * 回滚标记
 */
public class RollbackHelper {
    private static final String ROLLBACK_MARK = "new_rollback";

    /**
     * 回滚完成，清除存储中的回滚标记
     */
    public static void finishRollback() {
        Context context = SdkSession.appContext;
        // Without an app context nothing is cleared.
        if (context == null) {
            return;
        }
        SharedPreferences sp = context.getSharedPreferences(PrefsUtil.PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // Entries are matched by value, so any key holding the mark is removed; removals are
        // staged on the editor and applied together.
        for (Map.Entry<String, ?> entry : sp.getAll().entrySet()) {
            if (ROLLBACK_MARK.equals(entry.getValue())) {
                editor.remove(entry.getKey());
            }
        }
        // commit writes synchronously on the calling thread; its success result is not checked.
        editor.commit();
    }
}
