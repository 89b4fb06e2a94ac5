/*
 * Callback a GarrevoRewardedAd passes to its network adapter for video events.
 */
package me.garrevo.cheshmakplussdk.advertise;

public interface RewardedCallback {
    void onRewardedVideoAdLoaded();

    void onRewardedVideoAdOpened();

    void onRewardedVideoAdClosed();
}
