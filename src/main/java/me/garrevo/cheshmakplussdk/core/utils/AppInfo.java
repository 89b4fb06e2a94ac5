package me.garrevo.cheshmakplussdk.core.utils;

import android.content.Context;
import android.content.pm.PackageManager;

import java.util.UUID;

public class AppInfo {
    /**
     * A fresh random UUID on each call, 36 characters with hyphens.
     */
    public static String generateRequestId() {
        return UUID.randomUUID().toString();
    }

    /**
     * Milliseconds since the epoch at which the app was first installed, or 0 if unknown.
     */
    public static long getFirstInstallTime(Context context) {
        try {
            // Taken from the package info, so it keeps the first install time across app updates.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).firstInstallTime;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
