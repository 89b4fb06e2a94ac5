/*
 * Turns each AdEventListener call into one LogHelper event: impressions, loads and clicks at
 * verbose level, failures at warn level.
 */
package me.garrevo.cheshmakplussdk.advertise;

import me.garrevo.cheshmakplussdk.core.log.LogHelper;
import me.garrevo.cheshmakplussdk.core.log.LogHelper.LogLevel;

import org.json.JSONObject;

import static me.garrevo.cheshmakplussdk.core.log.LogHelper.toPair;

/**
 * The SDK's own AdEventListener: writes each ad event to the event log with its position tag.
 */
class AdEventLogger implements AdEventListener {
    @Override
    public void logEvent(String position) {
        LogHelper.logEvent(LogLevel.VERBOSE, "AdImpression", toPair("position", position));
    }

    @Override
    public void logEvent(String position, String error) {
        // The error text goes in its own pair next to the position, so failures can be filtered by
        // either.
        LogHelper.logEvent(LogLevel.WARN, "AdFailure", toPair("position", position), toPair("error", error));
    }

    @Override
    public void logEvent(String position, JSONObject jsonObject) {
        // This overload is chosen by argument type: a JSONObject second argument means the ad
        // loaded, a String means it failed.
        LogHelper.logEvent(LogLevel.VERBOSE, "AdLoaded", toPair("position", position), toPair("data", jsonObject));
    }

    @Override
    public void logClick(String position, JSONObject jsonObject) {
        LogHelper.logEvent(LogLevel.VERBOSE, "AdClick", toPair("position", position), toPair("data", jsonObject));
    }
}
