/*
 * Stand-in for the core SDK's remote config, which is not here: answers the value that the run or
 * a test set for a key, else the default.
 */
package me.garrevo.android.sdk.core.config;

import java.util.HashMap;
import java.util.Map;

public class GarrevoConfig {
    private static final Map<String, Boolean> values = new HashMap<>();

    public static void setBoolean(String key, boolean value) {
        values.put(key, value);
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        Boolean value = values.get(key);
        return value == null ? defaultValue : value;
    }
}
