/*
 * Turns each callback from the banner, interstitial and rewarded interfaces into a word appended
 * to events, so tests compare or search the list in order. Rewarded callbacks use the same words
 * as the others, so the list alone does not show which kind of ad spoke.
 */
package me.garrevo.cheshmakplussdk.advertise;

import java.util.ArrayList;
import java.util.List;

/** Writes down what an ad tells the app. */
class Recorder implements BannerCallback, InterstitialCallback, RewardedCallback {
    final List<String> events = new ArrayList<>();

    @Override
    public void onAdLoaded() {
        events.add("loaded");
    }

    @Override
    public void onAdOpened() {
        events.add("opened");
    }

    @Override
    public void onAdFailedToLoad() {
        events.add("failed");
    }

    @Override
    public void onAdClosed() {
        events.add("closed");
    }

    @Override
    public void onRewardedVideoAdLoaded() {
        events.add("loaded");
    }

    @Override
    public void onRewardedVideoAdOpened() {
        events.add("opened");
    }

    @Override
    public void onRewardedVideoAdClosed() {
        events.add("closed");
    }
}
