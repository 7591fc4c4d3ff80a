/*
 * Answers two client checks: whether a given package is installed, and whether the SDK version in
 * SdkSession is strictly newer than the shell version.
 */
package cn.uc.paysdk.core.utils;

import android.content.Context;

import cn.uc.paysdk.framework.common.SdkSession;
import cn.uc.paysdk.framework.common.device.PackageUtils;
import cn.uc.paysdk.framework.common.device.VersionUtil;

public class ClientUtils {

    public static boolean isWechatInstalled(Context context) {
        return PackageUtils.isAppInstalled(context, "com.tencent.mm");
    }

    /**
     * 当前 SDK 版本高于壳版本时需要升级壳
     */
    public static boolean needUpgrade() {
        return VersionUtil.compare(SdkSession.sdkVersion, SdkSession.shellVersion) > 0;
    }
}
