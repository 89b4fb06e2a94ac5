/*
 * Picks one rewarded video network by AppConfig when constructed, starts loading, and then
 * forwards isLoaded and show to that network's adapter with the same activity and callback. There
 * is no own-server case here.
 */
package me.garrevo.cheshmakplussdk.advertise;

import android.app.Activity;

import me.garrevo.cheshmakplussdk.core.AppConfig;

/**
 * A rewarded video, loaded on creation through the rewarded network that AppConfig names: "ch"
 * Chartboost, "is" IronSource or "un" Unity.
 */
public class GarrevoRewardedAd {
    private final Activity activity;
    private final RewardedCallback callback;
    private ChartboostAdapter chartboost;
    private IronSourceAds ironSource;
    private UnityAdsManager unity;

    public GarrevoRewardedAd(Activity activity) {
        // Adapters then receive a null callback.
        this(activity, null);
    }

    public GarrevoRewardedAd(Activity activity, RewardedCallback callback) {
        this.activity = activity;
        this.callback = callback;
        AdEventListener listener = new AdEventLogger();
        // An unknown or empty network creates no adapter, so isLoaded returns false and show does
        // nothing.
        switch (AppConfig.getInstance().getRewardedNetwork()) {
            case "ch":
                chartboost = new ChartboostAdapter();
                chartboost.loadRewardedVideo(activity, callback, listener);
                break;
            case "is":
                ironSource = new IronSourceAds();
                ironSource.loadRewardedAd(activity, callback, listener);
                break;
            case "un":
                unity = new UnityAdsManager();
                unity.loadRewardedVideo(activity, callback, listener);
                break;
        }
    }

    /**
     * At most one adapter is set, so the first non-null one answers.
     */
    public boolean isLoaded() {
        if (chartboost != null) return chartboost.isRewardedVideoReady(activity, callback);
        if (ironSource != null) return ironSource.isRewardedVideoReady(activity, callback);
        return unity != null && unity.isRewardedVideoReady(activity, callback);
    }

    public void show() {
        if (chartboost != null) chartboost.showRewardedVideo(activity, callback);
        if (ironSource != null) ironSource.showRewardedVideo(activity, callback);
        if (unity != null) unity.showRewardedVideo(activity, callback);
    }
}
