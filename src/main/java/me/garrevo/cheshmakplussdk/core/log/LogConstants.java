/*
 * Holds a shared string constant for the SDK's log code.
 */
package me.garrevo.cheshmakplussdk.core.log;

public class LogConstants {
    public static final String AD_NETWORK = "AdNetwork";
}
