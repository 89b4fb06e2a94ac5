/*
 * Checks whether the device has a connected network through the application context.
 */
package me.garrevo.cheshmakplussdk.core.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import me.garrevo.cheshmakplussdk.core.GarrevoPlus;

public class ConnectionUtils {
    /**
     * True when the device has a connected network.
     */
    public static boolean isAvailable() {
        // GarrevoPlus.initialize must have run first, because applicationContext is null before
        // that.
        ConnectivityManager manager = (ConnectivityManager) GarrevoPlus.applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager.getActiveNetworkInfo();
        return network != null && network.isConnected();
    }
}
