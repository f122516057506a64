package com.jalbeza.lw.videowallpaper.helpers;

import android.content.Context;

/**
 * Spacing of the online content checks: the time of the last successful check is kept in the
 * preferences.
 */
public class Tools {

    private static final String LAST_CONTENT_CHECK = "last_content_check";

    /**
     * True when more than the given number of hours has passed since the stored check. With no
     * check stored, any interval has passed.
     */
    public static boolean checkTimeInterval(long hours, Context context) {
        long lastCheck = Preferences.getLong(context, LAST_CONTENT_CHECK, 0);
        // With hours = 24 the limit is 24 * 60 * 60 * 1000 = 86,400,000 ms. The long multiply
        // keeps large hour counts from overflowing an int.
        return System.currentTimeMillis() - lastCheck > hours * 60 * 60 * 1000;
    }

    /**
     * Call only after a check succeeds, since later intervals are counted from this moment.
     */
    public static void storeCheckTime(Context context) {
        Preferences.putLong(context, LAST_CONTENT_CHECK, System.currentTimeMillis());
    }
}
