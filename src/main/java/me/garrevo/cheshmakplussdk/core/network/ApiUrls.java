package me.garrevo.cheshmakplussdk.core.network;

import me.garrevo.cheshmakplussdk.core.AppConfig;

/**
 * Built once at class load, so initialize must come first.
 */
public class ApiUrls {
    /**
     * The settings request, which is sent before settings are ready.
     */
    public static String unthrottledUrl = AppConfig.getInstance().getServerUrl() + "settings";
}
