package me.garrevo.cheshmakplussdk.advertise;

import me.garrevo.cheshmakplussdk.core.AppConfig;

/**
 * Paths of the ad requests on the SDK's server.
 */
public class AdUrls {
    /**
     * Read once at class load, so the SDK must be initialized first.
     */
    public static String baseUrl = AppConfig.getInstance().getServerUrl();
    public static String adPath = "ad";
    public static String testAdPath = "test/ad";
    public static String testAdAltPath = "test/ad/";
}
