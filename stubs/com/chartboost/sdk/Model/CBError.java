/*
 * Stand-in for the Chartboost SDK's errors (see Chartboost).
 */
package com.chartboost.sdk.Model;

public class CBError {
    /**
     * No constants here, unlike the SDK's click errors.
     */
    public enum CBClickError {
    }

    public enum CBImpressionError {
        /** Chartboost was started without an app id or signature. */
        NOT_STARTED
    }
}
