/*
 * Reads the host app's key from its manifest meta-data.
 */
package cn.uc.paysdk.framework.common.device;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class AppInfo {
    // 宿主应用 AndroidManifest 中的 meta-data 名
    public static final String META_APP_KEY = "paysdk_app_key";

    public static String getAppKey(Context context) {
        try {
            ApplicationInfo ai = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (ai.metaData == null) {
                return null;
            }
            // get plus toString also accepts non-string values, so a numeric entry comes back as
            // its decimal text. A missing entry, a missing metaData bundle or an unknown package
            // gives null.
            Object value = ai.metaData.get(META_APP_KEY);
            return value == null ? null : value.toString();
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
