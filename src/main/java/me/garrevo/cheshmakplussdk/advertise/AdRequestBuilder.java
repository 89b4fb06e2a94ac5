/*
 * Builds the JSON request bodies for banner and interstitial ads. Both carry the device, app and
 * SDK fields filled by fillDeviceParams and differ only in the adsType value. An exception while
 * filling is logged, and the partly filled object is still returned as a string.
 */
package me.garrevo.cheshmakplussdk.advertise;

import android.content.Context;

import me.garrevo.cheshmakplussdk.core.GarrevoPlus;
import me.garrevo.cheshmakplussdk.core.GarrevoSettings;
import me.garrevo.cheshmakplussdk.core.log.GarrevoLog;
import me.garrevo.cheshmakplussdk.core.utils.BuildInfo;

import org.json.JSONException;
import org.json.JSONObject;

class AdRequestBuilder {
    static String createBannerAdBody(Context context) {
        JSONObject jsonObject = new JSONObject();
        try {
            fillDeviceParams(context, jsonObject);
            jsonObject.put("adsType", "banner");
        } catch (Exception e) {
            // On an exception the fields put so far are kept, so the returned body may lack
            // adsType and later fields.
            GarrevoLog.warning("AdRequestBuilder", "createBannerAdBody", e);
        }
        return jsonObject.toString();
    }

    /**
     * Concatenating with "" turns each device value into text, so a null from BuildInfo is sent as
     * the string "null" rather than being dropped.
     */
    private static void fillDeviceParams(Context context, JSONObject jsonObject) throws JSONException {
        jsonObject.put("deviceId", "" + BuildInfo.getValue(context, "ANDROID_ID"));
        jsonObject.put("deviceScreenWidth", "" + BuildInfo.getValue(context, "DISPLAY_WIDTH_PIXELS"));
        jsonObject.put("deviceScreenHeight", "" + BuildInfo.getValue(context, "DISPLAY_HEIGHT_PIXELS"));
        jsonObject.put("deviceDpi", "" + BuildInfo.getValue(context, "DPI"));
        jsonObject.put("deviceModel", "" + BuildInfo.getValue(context, "MODEL"));
        jsonObject.put("deviceAndroidSDKVersion", "" + BuildInfo.getValue(context, "ANDROID_VERSION"));
        jsonObject.put("deviceAndroidAPILevel", "" + BuildInfo.getValue(context, "ANDROID"));
        jsonObject.put("deviceLang", "" + BuildInfo.getValue(context, "LANGUAGE"));
        jsonObject.put("deviceOrientation", "" + BuildInfo.getValue(context, "SCREEN_ORIENTATION"));
        jsonObject.put("deviceNetwork", "" + BuildInfo.getValue(context, "NETWORK_CLASS"));
        jsonObject.put("devicePackage", "" + BuildInfo.getValue(context, "PACKAGE_NAME"));
        jsonObject.put("deviceDisplayDensity", "" + BuildInfo.getValue(context, "DISPLAY_DENSITY"));
        jsonObject.put("deviceBrand", "" + BuildInfo.getValue(context, "BRAND"));
        jsonObject.put("deviceOperator", "" + BuildInfo.getValue(context, "NETWORK_OPERATOR_NAME"));
        // Not prefixed like the device values, so a null app key stays null; org.json removes a
        // key whose value is put as null.
        jsonObject.put("appKey", GarrevoSettings.getInstance().getAppKey());
        jsonObject.put("sdkVersionNumber", "" + BuildInfo.getValue(context, "CHES_SDK_VERSION"));
        jsonObject.put("plusVersionNumber", "" + BuildInfo.getValue(context, "CHES_PLUS_SDK_VERSION"));
        // Sent as the text "true" or "false", not as a JSON boolean.
        jsonObject.put("testMode", Boolean.toString(GarrevoPlus.isTestMode()));
        jsonObject.put("packageName", "" + context.getPackageName());
    }

    static String createInterstitialAdBody(Context context) {
        JSONObject jsonObject = new JSONObject();
        try {
            fillDeviceParams(context, jsonObject);
            jsonObject.put("adsType", "interstitial");
        } catch (Exception e) {
            GarrevoLog.warning("AdRequestBuilder", "createInterstitialAdBody", e);
        }
        return jsonObject.toString();
    }
}
