/*
 * Queries the TelephonyManager for the phone number, network operator, SIM presence, SIM readiness
 * and SIM serial number. Only the phone number is cached in a static field; the other methods
 * query again on each call.
 */
package cn.uc.paysdk.framework.common.device;

import android.content.Context;
import android.telephony.TelephonyManager;

public class SimInfo {
    private static String phoneNumber = null;

    public static String getLine1Number(Context context) {
        // A null context skips the query and returns the cached value, possibly null; a null
        // number is retried on the next call.
        if (context != null && phoneNumber == null) {
            try {
                TelephonyManager telephonyManager = (TelephonyManager) context
                        .getSystemService(Context.TELEPHONY_SERVICE);
                phoneNumber = telephonyManager.getLine1Number();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return phoneNumber;
    }

    public static String getNetworkOperator(Context context) {
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            return telephonyManager.getNetworkOperator();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only when the lookup throws.
        return "";
    }

    public static boolean hasSim(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        int simState = telephonyManager.getSimState();
        switch (simState) {
            // Only SIM_STATE_ABSENT counts as no SIM, so unknown, locked or not-ready states
            // return true.
            case TelephonyManager.SIM_STATE_ABSENT:
                return false;
        }

        return true;
    }

    public static boolean isSimReady(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        return (telephonyManager.getSimState() == TelephonyManager.SIM_STATE_READY);
    }


    /**
     * 返回sim卡序列号，获取时抛出异常则返回空字符串
     */
    public static String getSimSerialNumber(Context context) {
        String simSerialNumber = "";
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            // The empty default survives only if this call throws; a null serial from the manager
            // is returned as null.
            simSerialNumber = telephonyManager.getSimSerialNumber();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return simSerialNumber;
    }

}
