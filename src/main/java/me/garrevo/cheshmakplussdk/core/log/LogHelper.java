package me.garrevo.cheshmakplussdk.core.log;

import android.util.Log;
import android.util.Pair;

import me.garrevo.cheshmakplussdk.core.AppConfig;
import me.garrevo.cheshmakplussdk.core.GarrevoSettings;

public class LogHelper {
    /**
     * Convert object to pair
     *
     * @param key   key string
     * @param value value object
     * @return pair of key and value
     */
    public static Pair<Object, Object> toPair(Object key, Object value) {
        // Only these two key names trigger conversion; any other key keeps the Throwable as its
        // value. The cast is to Exception, so a Throwable that is not an Exception (an Error)
        // throws ClassCastException here.
        if (key.equals("ExceptionMessage") && value instanceof Throwable) {
            value = ((Exception) value).getMessage();
        }

        if (key.equals("ExceptionStackTrace") && value instanceof Throwable) {
            value = Log.getStackTraceString(((Exception) value));
        }

        // A null key throws NullPointerException at the first equals call, before the pair is
        // built.
        return new Pair<>(key, value);
    }

    /**
     * Log Processes Event
     */
    @SafeVarargs
    public static void logEvent(LogLevel logLevel,
                                String message, Pair<Object, Object>... additionalInfo) {
        // The additional info pairs and message are never read; the call only checks the event log
        // flag and discards the result.
        if (GarrevoSettings.getInstance() != null) {
            AppConfig.getInstance().isEventLogEnabled();
        }
    }

    /**
     * toString returns the lowercase label, so string concatenation of a level yields "debug",
     * "warn" and so on.
     */
    public enum LogLevel {
        DEBUG("debug"),
        VERBOSE("verbose"),
        WARN("warn"),
        ERROR("error");

        private final String label;
        LogLevel(String label) {
            this.label = label;
        }

        @Override
        public String toString() {
            return label;
        }
    }
}
