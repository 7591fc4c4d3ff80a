/*
 * Keeps the process-wide session and device state as static fields read by the rest of the SDK.
 * The static initializer loads the shell version once at class load. initSession then fills device
 * data, reads the caller's bundle, reconciles ucid with userId and, when no license pair is
 * supplied, loads one. It returns null on success or an SDKError. backupSession and restoreSession
 * swap the login fields out and back in, and setSession overwrites them directly.
 */
package cn.uc.paysdk.framework.common;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import cn.uc.paysdk.face.commons.SDKError;
import cn.uc.paysdk.framework.common.device.AppInfo;
import cn.uc.paysdk.framework.common.device.DeviceInfo;
import cn.uc.paysdk.framework.common.device.LicenseLoader;
import cn.uc.paysdk.framework.common.device.NetworkTypes;
import cn.uc.paysdk.framework.common.device.PhoneMasker;
import cn.uc.paysdk.framework.common.device.SimInfo;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * 此类用于维护当前用户登录成功后的会话信息，及SDK所需的部分Runtime状态
 */
public class SdkSession {

    public static final String SDK_PACKAGE_PREFIX = "cn.uc.paysdk";
    public static final int SWITCH_OFF = 0;
    public static final int SWITCH_ON = 1;
    public static final String DEFAULT_PREFIX = "";
    public static final String CHANNEL_PREFIX = "PP";
    public static final String DEFAULT_SUFFIX = "";
    public static final String DEFAULT_TAG = "";
    public static final String DEFAULT_LABEL = "";
    public static final String DEFAULT_NAME = "";
    public static String deviceId;
    public static String networkType;
    public static String macAddress;
    public static String imei;
    public static String subscriberId = "";
    public static String simOperator;
    public static String appKey;
    public static String ucidPrefix = "";
    private static final String RESERVED_KEY = "";
    private static final String RESERVED_VALUE = "";
    public static boolean initialized = false;
    public static String shellVersion = "5.2.1.9";
    public static String sdkVersion = BuildInfo.VERSION_NAME;
    public static String gameSdkVersion = "";
    public static String sessionId = "";
    public static String serviceTicket = "";
    public static String bizId = "";
    public static String gameId = "";
    public static boolean debugMode = false;
    public static Context appContext = null;
    public static String OS_NAME = "Android";
    public static String maskedPhone = "";
    public static String deviceBrand = "";
    public static String deviceModelName = "";
    private static String savedUserId;
    private static String savedServiceTicket;
    private static String savedUcid;
    public static String channelId = "";
    /**
     * Every game id passed to initSession, without duplicates; the contains check and the add run
     * under the list's own lock, so two callers cannot both add the same id.
     */
    private static List<String> gameIds = Collections.synchronizedList(new LinkedList<String>());

    public static String licenseSecret = "";
    public static String licenseKey = "";
    public static String packageName = "";
    public static String userId = "";
    public static String ucid = "";
    public static String utdid = "";
    public static String extraInfo = "";
    public static String networkOperator = "";
    public static boolean offlineMode = false;
    public static int integrationMode = 0;
    public static final int DEFAULT_MODE = 0;
    public static final int ALTERNATE_MODE = 1;
    public static int guiStyle = 0;
    public static final boolean FEATURE_ENABLED = false;
    public static boolean silentMode = false;
    public static boolean payViewShowing = false;
    public static boolean skipSmsDirect = false;
    public static String gameVersion = "";
    public static String savedState;

    static {
        // Runs once when the class loads; if the shell BuildConfig class or field is absent,
        // shellVersion keeps its declared default.
        loadShellVersion();
    }

    /**
     * 初始化设备信息
     */
    private static void initDeviceInfo(Context context) {
        // Set first because every lookup below, including loadDeviceInfo, reads appContext.
        appContext = context;
        appKey = AppInfo.getAppKey(appContext);
        imei = DeviceInfo.getDeviceId(appContext);
        macAddress = DeviceInfo.getMacAddress(appContext);
        String[] mccMnc = DeviceInfo.getSimOperator(appContext);
        // A null result gives an empty string; otherwise the two parts are joined, e.g. {"123",
        // "45"} becomes "12345".
        simOperator = mccMnc == null ? "" : mccMnc[0] + mccMnc[1];
        deviceId = DeviceInfo.getDeviceId(appContext);
        subscriberId = DeviceInfo.getSubscriberId(appContext);
        networkType = Integer.toString(NetworkTypes.getNetworkType(appContext));
        loadDeviceInfo();
    }

    /**
     * Loads the shell's version number from BuildConfig of the shell project.
     */
    public static void loadShellVersion() {
        try {
            Class<?> buildConfig = Class.forName("cn.uc.paysdk.face.BuildConfig");
            Field field = buildConfig.getField("SDK_SHELL_VERSION");
            // getField finds only a public field; if its value is null, toString throws and the
            // catch below absorbs it.
            shellVersion = field.get(buildConfig).toString();
            Log.d("", "" + shellVersion);
        } catch (Exception e) {
            // During the static initializer debugMode is still false, so a failure at class load
            // is never printed.
            if (debugMode) {
                e.printStackTrace();
            }
        }
    }

    public static void loadDeviceInfo() {
        deviceModelName = DeviceInfo.getModel(appContext);
        deviceBrand = DeviceInfo.getBrand(appContext);
        networkOperator = SimInfo.getNetworkOperator(appContext);
        maskedPhone = PhoneMasker.mask(SimInfo.getLine1Number(appContext));
    }

    /**
     * Initializes a session with user information.
     *
     * @param extra
     *            The bundle with session information.
     */
    public static SDKError initSession(final Context context, final Bundle extra) {
        loadShellVersion();
        initDeviceInfo(context);
        // Read only after loadShellVersion, so that call reports failures under the previous
        // session's setting.
        debugMode = extra.getBoolean("debug_mode", false);
        gameSdkVersion = extra.getString("game_sdk_ver");
        channelId = extra.getString("channel_id");
        synchronized (gameIds) {
            gameId = extra.getString("game_id");
            if (!gameIds.contains(gameId)) {
                gameIds.add(gameId);
            }
        }
        String integrationModeText = extra
                .getString("integration_mode");
        // An empty or non-numeric value falls back to DEFAULT_MODE: "1" gives 1, while "abc" or a
        // missing key gives 0.
        if (!TextUtils.isEmpty(integrationModeText)) {
            try {
                integrationMode = Integer.parseInt(integrationModeText);
            } catch (NumberFormatException ex) {
                integrationMode = DEFAULT_MODE;
            }
        } else {
            integrationMode = DEFAULT_MODE;
        }
        ucid = extra
                .getString("ucid");
        userId = extra
                .getString("user_id");
        utdid = extra
                .getString("utdid");
        sessionId = extra
                .getString("session_id");
        serviceTicket = extra
                .getString("service_ticket");
        bizId = extra.getString("");
        String guiStyleText = extra.getString("gui_style");
        // Parsed like integrationMode, and also falls back to DEFAULT_MODE, i.e. 0.
        if (!TextUtils.isEmpty(guiStyleText)) {
            try {
                guiStyle = Integer.parseInt(guiStyleText);
            } catch (NumberFormatException ex) {
                guiStyle = DEFAULT_MODE;
            }
        } else {
            guiStyle = DEFAULT_MODE;
        }

        // Only when bizId is exactly empty (a null does not match). A non-empty ucid overwrites
        // userId, else ucid copies userId, so ucid "u1" with userId "x" leaves both as "u1".
        if ("".equals(bizId)) {
            if (!TextUtils.isEmpty(ucid)) {
                userId = ucid;
            } else {
                ucid = userId;
            }
        }
        packageName = extra
                .getString("original_packname");
        // Falls back to this app's own package name when the bundle gives none.
        if (TextUtils.isEmpty(packageName)) {
            packageName = appContext.getPackageName();
        }
        licenseKey = extra.getString("");
        licenseSecret = extra.getString("");
        // A license is loaded only when either half is missing. The callback writes both fields,
        // and a false return or an exception ends initSession with error 4109 before the debug
        // log.
        if (TextUtils.isEmpty(licenseKey) || TextUtils.isEmpty(licenseSecret)) {
            try {
                boolean r = LicenseLoader.load(appContext, new LicenseLoader.Callback() {

                    @Override
                    public void onLicenseKey(String key) {
                        licenseKey = key;
                    }

                    @Override
                    public void onLicenseSecret(String key) {
                        licenseSecret = key;
                    }
                });
                if (!r) {
                    return new SDKError("", 4109);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                return new SDKError("", 4109);
            }
        }
        if (debugMode) {
            Log.d("UCID", ucid == null ? "null" : ucid);
        }
        return null;
    }

    /**
     * Repeats the test initSession uses: true only when the bizId entry is exactly empty and ucid
     * is non-empty; a null bizId gives false.
     */
    public static boolean isUcidOnly(final Bundle extra) {
        final String ucid = extra
                .getString("ucid");
        final String bizId = extra.getString("");
        if (!"".equals(bizId)) {
            return false;
        } else {
            if (!TextUtils.isEmpty(ucid)) {
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * Always true; nothing is checked.
     */
    public static boolean isReady() {
        return true;
    }

    /**
     * Saves the three login fields and clears them. Calling it twice before restoreSession
     * overwrites the saved values with nulls, so restore would then bring back nulls.
     */
    public static void backupSession() {
        savedUserId = userId;
        savedServiceTicket = serviceTicket;
        savedUcid = ucid;
        userId = null;
        serviceTicket = null;
        ucid = null;
    }

    public static void restoreSession() {
        userId = savedUserId;
        serviceTicket = savedServiceTicket;
        ucid = savedUcid;
    }

    /**
     * The same id is stored as both userId and ucid.
     */
    public static void setSession(String ucid, String st) {
        userId = ucid;
        serviceTicket = st;
        SdkSession.ucid = ucid;
    }
}
