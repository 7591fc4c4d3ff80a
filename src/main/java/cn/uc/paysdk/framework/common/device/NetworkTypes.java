/*
 * Classifies the active connection into the numbered types declared below. A missing or
 * disconnected network gives NONE, and a WIFI connection gives WIFI. Every other connected type is
 * classified by the telephony network type, which decides the generation.
 */
package cn.uc.paysdk.framework.common.device;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * 联网方式：0 无网络，1 WIFI，2 2G，3 3G，4 4G，5 5G，9 其他移动网络
 */
public class NetworkTypes {
    public static final int NONE = 0;
    public static final int WIFI = 1;
    public static final int G2 = 2;
    public static final int G3 = 3;
    public static final int G4 = 4;
    public static final int G5 = 5;
    public static final int MOBILE_OTHER = 9;

    public static int getNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getSystemService may return null, which is treated the same as having no network.
        NetworkInfo ni = cm == null ? null : cm.getActiveNetworkInfo();
        if (ni == null || !ni.isConnected()) {
            return NONE;
        }
        if (ni.getType() == ConnectivityManager.TYPE_WIFI) {
            return WIFI;
        }
        // The type stays UNKNOWN if the telephony call throws, for example a SecurityException
        // without phone-state permission or a missing service. That case lands in the default
        // branch as MOBILE_OTHER.
        int type = TelephonyManager.NETWORK_TYPE_UNKNOWN;
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            type = tm.getNetworkType();
        } catch (Exception e) {
            // 无权限时按其他移动网络
        }
        // Unlisted types such as GSM or IWLAN, and UNKNOWN, all go to the default and report 9.
        switch (type) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return G2;
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                return G3;
            case TelephonyManager.NETWORK_TYPE_LTE:
                return G4;
            case TelephonyManager.NETWORK_TYPE_NR:
                return G5;
            default:
                return MOBILE_OTHER;
        }
    }
}
