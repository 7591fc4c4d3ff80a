/*
 * Fixed build constants for the SDK; VERSION_NAME becomes SdkSession.sdkVersion, and DEBUG is
 * false for this release build.
 */
package cn.uc.paysdk.framework.common;

/**
 * SDK构建所用的参数常量。
 */
public final class BuildInfo {

    public static final String PACKAGE_NAME = "cn.uc.paysdk.framework.common";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "";
    public static final int VERSION_CODE = 6030;
    public static final String VERSION_NAME = "6.0.3.0";
    public static final boolean DEBUG = false;
    public static final String PAY_API_URL = "https://payments.example/game/psdk/api.htm";
    public static final String BUILD_TAG = "";

}
