/*
 * Fixed release build constants for the upgrade package, giving version code 6030 and name
 * 6.0.3.0.
 */
package cn.uc.paysdk.upgrade;

public final class UpgradeBuildConfig {
  public static final boolean isDebug = false;
  public static final String packageName = "cn.uc.paysdk.upgrade";
  public static final String buildType = "release";
  public static final String flavor = "";
  public static final int versionCode = 6030;
  public static final String versionName = "6.0.3.0";
}
