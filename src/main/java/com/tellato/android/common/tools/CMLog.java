package com.tellato.android.common.tools;

import android.util.Log;

/**
 * Logging switch for the libraries: debug, info and warning lines are written only while the
 * logger is enabled; errors are always written.
 */
public final class CMLog {

    /**
     * Enabled by default. The flag is static, so one setLoggerEnabled call holds for every caller
     * in the process.
     */
    private static boolean loggerEnabled = true;

    private CMLog() {
    }

    public static boolean isLoggerEnabled() {
        return loggerEnabled;
    }

    public static void setLoggerEnabled(boolean enabled) {
        loggerEnabled = enabled;
    }

    public static void d(String tag, String message) {
        if (loggerEnabled) {
            Log.d(tag, message);
        }
    }

    public static void i(String tag, String message) {
        if (loggerEnabled) {
            Log.i(tag, message);
        }
    }

    public static void w(String tag, String message) {
        if (loggerEnabled) {
            Log.w(tag, message);
        }
    }

    /**
     * Errors ignore the switch and are written even while the logger is off.
     */
    public static void e(String tag, String message) {
        Log.e(tag, message);
    }

    public static void e(String tag, String message, Throwable throwable) {
        Log.e(tag, message, throwable);
    }
}
