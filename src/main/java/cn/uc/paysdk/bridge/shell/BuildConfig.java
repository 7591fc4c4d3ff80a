package cn.uc.paysdk.bridge.shell;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String PACKAGE_NAME = "cn.uc.paysdk.bridge.shell";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 6030;
  public static final String VERSION_NAME = "6.0.3.0";
  // Fields from build type: release
}
