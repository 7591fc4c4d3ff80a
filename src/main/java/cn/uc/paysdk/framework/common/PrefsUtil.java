/*
 * Stores a string under a key in its own private preferences file, writing synchronously on the
 * calling thread through commit.
 */
package cn.uc.paysdk.framework.common;

import android.content.Context;

/**
 * SharedPreferences 存储
 */
public class PrefsUtil {
    public static final String PREFS_NAME = "cn.uc.paysdk.prefs";

    public static void put(Context context, String key, String value) {
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putString(key, value).commit();
    }
}
