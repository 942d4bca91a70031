/*
 * Typed get and set helpers over one private SharedPreferences file, opened through the player's
 * application context; every setter calls apply, so memory updates at once and the disk write
 * happens in the background.
 */
package cn.eltevia.vplayer.common.util;

import android.content.Context;
import android.content.SharedPreferences;

import cn.eltevia.vplayer.common.VPlayerConfig;

/**
 * The player's settings, all in one preferences file: setSettingLong writes where getPrefLong
 * reads.
 */
public class PreferenceUtils {

    private static final String PREF_NAME = "vplayer";

    private static SharedPreferences getPreferences() {
        return VPlayerConfig.getAppContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static int getPrefInt(String key, int defValue) {
        return getPreferences().getInt(key, defValue);
    }

    public static void setPrefInt(String key, int value) {
        // apply reports no failure, but a read made right after already sees the new value because
        // the in-memory copy changes first.
        getPreferences().edit().putInt(key, value).apply();
    }

    public static long getPrefLong(String key, long defValue) {
        return getPreferences().getLong(key, defValue);
    }

    public static void setSettingLong(String key, long value) {
        getPreferences().edit().putLong(key, value).apply();
    }

    public static boolean getPrefBoolean(String key, boolean defValue) {
        return getPreferences().getBoolean(key, defValue);
    }

    public static void setPrefBoolean(String key, boolean value) {
        getPreferences().edit().putBoolean(key, value).apply();
    }
}
