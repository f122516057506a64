package com.jalbeza.lw.videowallpaper.helpers;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's preference store on the Android side. It is the same SharedPreferences file that
 * libGDX opens for Const.prefs (Gdx.app.getPreferences("videowallpaper-prefs")), so values written
 * here are read by the libGDX screens and the other way round.
 */
public class Preferences {

    /**
     * Must match the libGDX name exactly, or the two sides read separate files.
     */
    private static final String NAME = "videowallpaper-prefs";

    public interface Keys {
        /**
         * Set from a push message; while it is set, the splash screen refreshes the content list.
         */
        String LAST_UPDATE = "last_update";
        /**
         * The content list as JSON; Assets reads it under the same name.
         */
        String JSON_LIST_PREFERENCE = "json_list_preference";
    }

    private static SharedPreferences get(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key, String defValue) {
        return get(context).getString(key, defValue);
    }

    /**
     * A null value removes the key.
     */
    public static void putString(Context context, String key, String value) {
        get(context).edit().putString(key, value).apply();
    }

    /**
     * getLong throws if the key holds a value of another type.
     */
    public static long getLong(Context context, String key, long defValue) {
        return get(context).getLong(key, defValue);
    }

    /**
     * apply writes to disk in the background; later reads in this process see the new value at
     * once.
     */
    public static void putLong(Context context, String key, long value) {
        get(context).edit().putLong(key, value).apply();
    }
}
