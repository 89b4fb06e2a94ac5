/*
 * Callback that interstitial network paths report load, open and close through.
 */
package me.garrevo.cheshmakplussdk.advertise;

public interface InterstitialCallback {
    void onAdLoaded();

    void onAdOpened();

    void onAdClosed();
}
