/*
 * Builds Android log tags by prefixing a class's simple name.
 */
package com.prilavio.rchookan.utils;

public class LogUtils {
    public static String makeLogTag(Class<?> cls) {
        return "rchookan_" + cls.getSimpleName();
    }
}
