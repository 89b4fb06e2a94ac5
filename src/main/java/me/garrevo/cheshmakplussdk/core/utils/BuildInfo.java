/*
 * Reads device, display, network and package values by string key, and reads manifest meta-data as
 * text. AppConfig and GarrevoSettings build their settings on getMetaData.
 */
package me.garrevo.cheshmakplussdk.core.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import java.util.Locale;

/**
 * Device and build values sent with ad requests.
 */
public class BuildInfo {
    /**
     * Answers null for a key it does not know.
     */
    public static Object getValue(Context context, String key) {
        // Display metrics are read before the switch, even for keys that do not use them.
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        switch (key) {
            case "ANDROID_ID":
                return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            case "DISPLAY_WIDTH_PIXELS":
                return metrics.widthPixels;
            case "DISPLAY_HEIGHT_PIXELS":
                return metrics.heightPixels;
            case "DPI":
                return metrics.densityDpi;
            case "DISPLAY_DENSITY":
                return metrics.density;
            case "MODEL":
                return Build.MODEL;
            case "BRAND":
                return Build.BRAND;
            case "ANDROID_VERSION":
                return Build.VERSION.RELEASE;
            case "ANDROID":
                return Build.VERSION.SDK_INT;
            case "LANGUAGE":
                return Locale.getDefault().getLanguage();
            case "SCREEN_ORIENTATION":
                // This is Configuration's int constant, not a name.
                return context.getResources().getConfiguration().orientation;
            case "NETWORK_CLASS":
                NetworkInfo network = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
                // Null when the device has no active network.
                return network == null ? null : network.getTypeName();
            case "NETWORK_OPERATOR_NAME":
                return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getNetworkOperatorName();
            case "PACKAGE_NAME":
                return context.getPackageName();
            // Both version keys read meta-data under the key itself, without the "garrevo." prefix
            // that AppConfig adds.
            case "CHES_SDK_VERSION":
            case "CHES_PLUS_SDK_VERSION":
                return getMetaData(context, key);
            default:
                // Unknown keys, such as a misspelled one, yield null rather than throwing.
                return null;
        }
    }

    /**
     * A value of the app manifest's meta-data as text, or null when it has none under the key.
     */
    public static String getMetaData(Context context, String key) {
        try {
            // The metaData bundle is null when the manifest has no meta-data at all, and that case
            // is checked next.
            Bundle metaData = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            Object value = metaData == null ? null : metaData.get(key);
            // Non-text meta-data is turned into text; for example, an integer 5 comes back as "5".
            return value == null ? null : value.toString();
        } catch (PackageManager.NameNotFoundException e) {
            // Failure is reported as null, the same as a missing key, so callers fall back to
            // their defaults.
            return null;
        }
    }
}
