/*
 * Reads device hardware, radio and display facts from Android system services and the Build class.
 * Model, MAC address, device ID and subscriber ID are cached in static fields after their first
 * non-null read. Brand, SIM operator, resolution, density and GL ES version are read fresh on each
 * call. The cached telephony and Wi-Fi lookups catch any exception, print it and return null, or
 * an empty string for the device ID.
 */
package cn.uc.paysdk.framework.common.device;

import android.content.Context;
import android.content.pm.FeatureInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

public class DeviceInfo {
    /**
     * Static caches shared by every caller; null means not yet read or the last read gave nothing,
     * so the next call queries again.
     */
    private static String model = null;
    private static String macAddress = null;
    private static String deviceId = null;
    private static String subscriberId = null;

    /**
     * The context is unused; the Build model is copied into the cache once.
     */
    public static String getModel(Context context) {
        if (model == null) {
            model = android.os.Build.MODEL;
        }
        return model;
    }

    public static String getBrand(Context context) {
        return android.os.Build.BRAND;
    }

    /**
     * A missing Wi-Fi service or connection info throws inside the try; it is caught, and the
     * cache stays null.
     */
    public static String getMacAddress(Context context) {
        if (macAddress == null) {
            try {
                WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                macAddress = wifiInfo.getMacAddress();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return macAddress;
    }

    public static String getDeviceId(Context context) {
        if (deviceId == null) {
            try {
                TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                deviceId = telephonyManager.getDeviceId();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Unlike the other getters, a null device ID becomes an empty string, while the cache
        // stays null so the next call retries.
        return deviceId == null ? "" : deviceId;
    }

    public static String getSubscriberId(Context context) {
        if (subscriberId == null) {
            try {
                TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                subscriberId = telephonyManager.getSubscriberId();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return subscriberId;
    }

    /**
     * 获得运营商的MNC与MCC
     */
    public static String[] getSimOperator(Context context) {
        String[] result = null;
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm != null) {
            String mccmnc = tm.getSimOperator(); //MCC+MNC
            if (mccmnc != null && !"".equalsIgnoreCase(mccmnc)) {
                // The operator string must hold at least three characters; the first three become
                // the MCC and the rest the MNC, so "12345" yields {"123", "45"}. A null or empty
                // operator leaves the result null.
                String mcc = mccmnc.substring(0, 3);
                String mnc = mccmnc.substring(3, mccmnc.length());
                result = new String[]{mcc, mnc};
            }
        }
        return result;
    }

    public static String getResolution(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        String display = metrics.widthPixels + "x" + metrics.heightPixels;
        return display;
    }

    public static float getDensity(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.density;
    }

    /**
     * @return the main opengl version.
     */
    public static int getGlEsVersion(Context context) {
        // Stays 1 when no nameless feature entry exists.
        int glEsVersion = 1;
        PackageManager packageManager = context.getPackageManager();
        FeatureInfo[] featureInfos = packageManager
                .getSystemAvailableFeatures();

        if (null != featureInfos && featureInfos.length > 0) {
            for (FeatureInfo featureInfo : featureInfos) {
                // Null feature name means this feature is the open gl es
                // version feature.
                if (null == featureInfo.name) {
                    if (featureInfo.reqGlEsVersion != FeatureInfo.GL_ES_VERSION_UNDEFINED) {
                        glEsVersion = parseGlEsVersion(featureInfo.reqGlEsVersion);
                    }
                    // Returns at the first nameless feature even when its version is undefined,
                    // keeping the default of 1.
                    return glEsVersion;
                }
            }
        }

        return glEsVersion;
    }

    private static int parseGlEsVersion(int glEsVersion) {
        // The upper 16 bits of reqGlEsVersion hold the major version, so 0x00030001 gives 3.
        int major = (glEsVersion & 0xffff0000) >> 16;
        return major;
    }
}
