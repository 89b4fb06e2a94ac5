/*
 * Thin static wrappers over android.util.Log, so all SDK logging goes through one class. Each
 * method passes its tag, message and throwable through unchanged.
 */
package me.garrevo.cheshmakplussdk.core.log;

import android.util.Log;

/**
 * The SDK's log, written through android.util.Log.
 */
public class GarrevoLog {
    public static void debug(String tag, String message) {
        Log.d(tag, message);
    }

    public static void debug(String tag, String message, Throwable throwable) {
        Log.d(tag, message, throwable);
    }

    public static void verbose(String tag, String message) {
        Log.v(tag, message);
    }

    public static void info(String tag, String message) {
        Log.i(tag, message);
    }

    /**
     * Warning and error both require a throwable.
     */
    public static void warning(String tag, String message, Throwable throwable) {
        Log.w(tag, message, throwable);
    }

    public static void error(String tag, String message, Throwable throwable) {
        Log.e(tag, message, throwable);
    }
}
