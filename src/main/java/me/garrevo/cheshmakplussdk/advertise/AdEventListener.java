/*
 * Receives ad events and clicks, each tagged with a position string and optional error text or
 * JSON details.
 */
package me.garrevo.cheshmakplussdk.advertise;

import org.json.JSONObject;

/**
 * Ad Event Listener
 */

public interface AdEventListener {
    void logEvent(String position);

    void logEvent(String position, String error);

    void logEvent(String position, JSONObject jsonObject);

    void logClick(String position, JSONObject jsonObject);
}
