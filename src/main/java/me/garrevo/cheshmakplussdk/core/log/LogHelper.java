package me.garrevo.cheshmakplussdk.core.log;

import android.util.Log;
import android.util.Pair;

import me.garrevo.cheshmakplussdk.core.AppConfig;
import me.garrevo.cheshmakplussdk.core.GarrevoSettings;

public class LogHelper {
    private static final String TAG = "GarrevoEvent";

    /**
     * Convert object to pair
     *
     * @param key   key string
     * @param value value object
     * @return pair of key and value
     */
    public static Pair<Object, Object> toPair(Object key, Object value) {
        // Only these two key names trigger conversion; any other key keeps the Throwable as its
        // value.
        if (key.equals("ExceptionMessage") && value instanceof Throwable) {
            value = ((Throwable) value).getMessage();
        }

        if (key.equals("ExceptionStackTrace") && value instanceof Throwable) {
            value = Log.getStackTraceString(((Throwable) value));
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
        // Written only when the SDK is initialized and the event log is on, as the message
        // followed by each pair as key=value.
        if (GarrevoSettings.getInstance() != null && AppConfig.getInstance().isEventLogEnabled()) {
            StringBuilder text = new StringBuilder(message);
            for (Pair<Object, Object> pair : additionalInfo) {
                text.append(' ').append(pair.first).append('=').append(pair.second);
            }
            switch (logLevel) {
                case DEBUG:
                    GarrevoLog.debug(TAG, text.toString());
                    break;
                case VERBOSE:
                    GarrevoLog.verbose(TAG, text.toString());
                    break;
                case WARN:
                    GarrevoLog.warning(TAG, text.toString(), null);
                    break;
                default:
                    GarrevoLog.error(TAG, text.toString(), null);
            }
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
