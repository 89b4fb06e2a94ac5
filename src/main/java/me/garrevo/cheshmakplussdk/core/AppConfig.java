package me.garrevo.cheshmakplussdk.core;

import java.util.Arrays;
import java.util.List;

import me.garrevo.cheshmakplussdk.core.utils.BuildInfo;

/**
 * The SDK's settings, read from the app manifest's meta-data named "garrevo." plus the key.
 * Network choices use the tags the SDK logs under: "chsh" own server, "ch" Chartboost, "is"
 * IronSource, "un" Unity.
 */
public class AppConfig {
    /**
     * Holds no state; every getter reads the manifest again on each call.
     */
    private static final AppConfig instance = new AppConfig();

    public static AppConfig getInstance() {
        return instance;
    }

    /**
     * Needs GarrevoPlus.applicationContext, so nothing here works before initialize. A missing key
     * gives the fallback, e.g. no garrevo.retry_count means 1.
     */
    private String value(String key, String fallback) {
        String value = BuildInfo.getMetaData(GarrevoPlus.applicationContext, "garrevo." + key);
        return value == null ? fallback : value;
    }

    /**
     * Address of the SDK's server, ending with a slash.
     */
    public String getServerUrl() {
        return value("server_url", "");
    }

    public String getBannerNetwork() {
        return value("banner_network", "");
    }

    public String getInterstitialNetwork() {
        return value("interstitial_network", "");
    }

    public String getRewardedNetwork() {
        return value("rewarded_network", "");
    }

    public String getChartboostAppId() {
        return value("chartboost_app_id", "");
    }

    public String getChartboostAppSignature() {
        return value("chartboost_app_signature", "");
    }

    public String getIronSourceAppKey() {
        return value("ironsource_app_key", "");
    }

    public String getUnityGameId() {
        return value("unity_game_id", "");
    }

    public String getUnityInterstitialPlacementId() {
        return value("unity_interstitial_placement", "");
    }

    public String getUnityRewardPlacementId() {
        return value("unity_rewarded_placement", "");
    }

    public String getUnityBannerPlacementId() {
        return value("unity_banner_placement", "");
    }

    /**
     * Least time in milliseconds between two interstitial shows.
     */
    public long getInterstitialInterval() {
        // A non-numeric value makes parseLong throw NumberFormatException.
        return Long.parseLong(value("interstitial_interval", "0"));
    }

    public int getRetryCount() {
        return Integer.parseInt(value("retry_count", "1"));
    }

    public long getRetryDelay() {
        return Long.parseLong(value("retry_delay", "0"));
    }

    public List<String> getRetryStatusCodes() {
        // An absent key gives a list holding one empty string, not an empty list. "500,503" gives
        // ["500", "503"].
        return Arrays.asList(value("retry_status_codes", "").split(","));
    }

    public boolean isEventLogEnabled() {
        // Anything but "true", in any letter case, reads as false.
        return Boolean.parseBoolean(value("event_log", "false"));
    }

    /**
     * Null when the manifest names none.
     */
    public String getCi() {
        return value("ci", null);
    }
}
