/*
 * Static wrappers over SharedPreferences, chosen by file name. Each call opens the file through
 * get in private mode, then either reads one key with the caller's default or writes one key.
 * Writes use apply: the value is in memory at once, and a read right after it in the same process
 * sees it, while the disk write finishes later.
 */
package com.tellato.gallery_library.helpers;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Values in a named SharedPreferences file; a null file name means the app's default file
 * ("<package>_preferences"). Storing a null string removes the key.
 */
public final class Preferences {

    private Preferences() {
    }

    private static SharedPreferences get(Context context, String prefsName) {
        // Repeated calls with the same name return the same SharedPreferences object within the
        // process, so opening the file on every call is cheap.
        return context.getSharedPreferences(prefsName != null ? prefsName : context.getPackageName() + "_preferences",
                Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key, String defaultValue, String prefsName) {
        // The default is returned only when the key is absent, including after a null string was
        // stored.
        return get(context, prefsName).getString(key, defaultValue);
    }

    public static void putString(Context context, String key, String value, String prefsName) {
        get(context, prefsName).edit().putString(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key, boolean defaultValue, String prefsName) {
        // Reading a key that was stored with another type throws ClassCastException rather than
        // returning the default.
        return get(context, prefsName).getBoolean(key, defaultValue);
    }

    public static void putBoolean(Context context, String key, boolean value, String prefsName) {
        get(context, prefsName).edit().putBoolean(key, value).apply();
    }

    public static int getInteger(Context context, String key, int defaultValue, String prefsName) {
        return get(context, prefsName).getInt(key, defaultValue);
    }

    public static void putInteger(Context context, String key, int value, String prefsName) {
        get(context, prefsName).edit().putInt(key, value).apply();
    }

    public static long getLong(Context context, String key, long defaultValue, String prefsName) {
        // An int stored under the key is not widened: getLong on it throws, so the same key must
        // always be written with putLong.
        return get(context, prefsName).getLong(key, defaultValue);
    }

    public static void putLong(Context context, String key, long value, String prefsName) {
        get(context, prefsName).edit().putLong(key, value).apply();
    }
}
