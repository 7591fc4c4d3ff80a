package cn.uc.paysdk.framework.face;

/**
 * Release build constants for this module; versionCode 6030 pairs with versionName 6.0.3.0.
 */
public final class FaceBuildConfig {
  public static final boolean isDebug = false;
  public static final String packageName = "cn.uc.paysdk.framework.face";
  public static final String buildType = "release";
  public static final String flavor = "";
  public static final int versionCode = 6030;
  public static final String versionName = "6.0.3.0";
  public static final String sdkShellVersion="5.2.1.9";
  
}
