/*
 * Reports whether a package is installed by asking PackageManager for its info. Only
 * NameNotFoundException is treated as not installed.
 */
package cn.uc.paysdk.framework.common.device;

import android.content.Context;
import android.content.pm.PackageManager;

public class PackageUtils {

    public static boolean isAppInstalled(Context context, String pkg) {
        try {
            context.getPackageManager().getPackageInfo(pkg, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
