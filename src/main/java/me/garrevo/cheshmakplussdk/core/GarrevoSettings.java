package me.garrevo.cheshmakplussdk.core;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

import me.garrevo.cheshmakplussdk.core.utils.BuildInfo;

/**
 * The SDK's stored state. Advertising stays enabled until the server's settings answer says
 * otherwise; settings are ready once that answer has arrived in this process.
 */
public class GarrevoSettings {
    /**
     * Created once and never replaced; contexts passed to later calls are ignored.
     */
    private static GarrevoSettings instance;
    private final Context context;
    private final SharedPreferences preferences;
    /**
     * Volatile because it is written from the settings request's callback and read from other
     * threads.
     */
    private volatile boolean ready;

    private GarrevoSettings(Context context) {
        this.context = context.getApplicationContext();
        // Values in this private preferences file outlive the process, unlike ready.
        preferences = this.context.getSharedPreferences("garrevo_settings", Context.MODE_PRIVATE);
    }

    /**
     * Null until getInstance(Context) has made the settings.
     */
    public static GarrevoSettings getInstance() {
        return instance;
    }

    public static GarrevoSettings getInstance(Context context) {
        if (instance == null) {
            instance = new GarrevoSettings(context);
        }
        return instance;
    }

    public boolean isReady() {
        return ready;
    }

    void setReady(boolean ready) {
        this.ready = ready;
    }

    public boolean isAdvertiseEnabled() {
        // Kept across launches, so the last settings answer applies until a new one arrives.
        return preferences.getBoolean("advertiseEnabled", true);
    }

    void setAdvertiseEnabled(boolean enabled) {
        preferences.edit().putBoolean("advertiseEnabled", enabled).apply();
    }

    /**
     * A random id made on first use and kept.
     */
    public String getDeviceId() {
        // The id stays stable across launches and is made anew once the app's data is cleared.
        String deviceId = preferences.getString("deviceId", null);
        if (deviceId == null) {
            deviceId = UUID.randomUUID().toString();
            preferences.edit().putString("deviceId", deviceId).apply();
        }
        return deviceId;
    }

    public String getAppKey() {
        return BuildInfo.getMetaData(context, "garrevo.app_key");
    }

    public int getInterstitialShowCount() {
        return preferences.getInt("interstitialShowCount", 0);
    }

    /**
     * Also records now as the last show time, which the interval checks read.
     */
    public void setInterstitialShowCount(int count) {
        // Count and time go in one edit, so they are written together.
        preferences.edit().putInt("interstitialShowCount", count)
                .putLong("lastInterstitialShowTime", TimeProvider.currentTime()).apply();
    }

    public long getLastInterstitialShowTime() {
        // 0 means no show has been recorded.
        return preferences.getLong("lastInterstitialShowTime", 0);
    }
}
