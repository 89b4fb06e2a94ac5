package me.garrevo.cheshmakplussdk.core;

public class TimeProvider {
    /**
     * Wall clock time in milliseconds.
     */
    public static long currentTime() {
        // Wall clock time, so changing the device time shifts the interstitial interval checks.
        return System.currentTimeMillis();
    }
}
