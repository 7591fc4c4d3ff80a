/*
 * Reads and writes a few SDK values in one private SharedPreferences file, which is a different
 * file from the one PrefsUtil uses.
 */
package cn.uc.paysdk.core.storage;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SDK 本地存储
 */
public class SpWriter {
    private static final String PREFS_NAME = "paysdk_prefs";
    private static final String KEY_STATE = "state";
    private static final String KEY_COUNTER = "counter";
    private static final String KEY_CS_CONTACT = "cs_contact";
    private static final String KEY_CHANNEL_LIST = "channel_list";

    /**
     * Every call asks for the same file by name, and Android hands back one cached instance per
     * name within a process.
     */
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /** null when unset */
    public static String readState(Context context) {
        return prefs(context).getString(KEY_STATE, null);
    }

    /** 0 when unset */
    public static int readCounter(Context context) {
        return prefs(context).getInt(KEY_COUNTER, 0);
    }

    /**
     * apply updates the in-memory preferences at once and writes to disk in the background, so a
     * read right after this sees the new value.
     */
    public static void saveCsContact(Context context, String contact) {
        prefs(context).edit().putString(KEY_CS_CONTACT, contact).apply();
    }

    public static void saveChannelList(Context context, String channelList) {
        prefs(context).edit().putString(KEY_CHANNEL_LIST, channelList).apply();
    }
}
