/*
 * Callback an app sets on a GarrevoBannerAd to hear banner events.
 */
package me.garrevo.cheshmakplussdk.advertise;

public interface BannerCallback {
    void onAdLoaded();

    void onAdOpened();

    void onAdFailedToLoad();

    void onAdClosed();
}
