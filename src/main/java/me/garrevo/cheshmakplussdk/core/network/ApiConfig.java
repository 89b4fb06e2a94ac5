package me.garrevo.cheshmakplussdk.core.network;

import me.garrevo.cheshmakplussdk.core.AppConfig;

public class ApiConfig {
    private static final ApiConfig instance = new ApiConfig();

    public static ApiConfig getInstance() {
        return instance;
    }

    /**
     * Address of the core SDK's API, whose requests go without the SDK headers.
     */
    public String getBaseUrl() {
        // A server URL ending in a slash yields it plus "core/"; without the slash the two run
        // together.
        return AppConfig.getInstance().getServerUrl() + "core/";
    }

    public int getTimeout() {
        return ApiRequest.timeout;
    }
}
