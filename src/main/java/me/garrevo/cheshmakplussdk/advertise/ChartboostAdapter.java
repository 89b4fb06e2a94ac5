/*
 * Routes interstitial and rewarded-video requests to the Chartboost SDK. The load methods store
 * the listener and call startAds, which checks app state, connectivity and the advertise setting.
 * It then starts Chartboost, installs a delegate from ChartboostDelegateProvider and caches the
 * requested ad type at the "Default" location if none is cached. The show methods show a cached ad
 * and re-cache at once, or only cache when nothing is ready; interstitials are also held back by
 * the show interval.
 */
package me.garrevo.cheshmakplussdk.advertise;

import android.app.Activity;

import com.chartboost.sdk.Chartboost;

import me.garrevo.cheshmakplussdk.core.AppConfig;
import me.garrevo.cheshmakplussdk.core.AppState;
import me.garrevo.cheshmakplussdk.core.GarrevoSettings;
import me.garrevo.cheshmakplussdk.core.TimeProvider;
import me.garrevo.cheshmakplussdk.core.log.GarrevoLog;
import me.garrevo.cheshmakplussdk.core.utils.ConnectionUtils;

/*
Controller between:
    1. GarrevoPlus SDK
    2. ChartBoostSdk

It also checks the app state here.
*/
class ChartboostAdapter {

    String interstitialLocation="Default";
    String rewardedLocation="Default";
    private InterstitialCallback interstitialCallback;
    private RewardedCallback rewardedCallback;
    private AdEventListener listener;
    private long requestTime;

    /**
     * Records the request time before any check, so requestTime is set even when the request is
     * dropped. The same value is passed to the delegate as the start of the latency measurement.
     */
    private void startAds(Activity context, Object callback, AdType adType) {
        //store ad request time
        requestTime=TimeProvider.currentTime();

        //check app state and Garrevo availability
        if (AppState.isInBackground() || !ConnectionUtils.isAvailable()) {
            // The load methods set listener before calling startAds, so these reports reach the
            // listener of the current request.
            if (listener != null) listener.logEvent("ch",AppState.isInBackground()?"app in background":"Garrevo not available");
            return;
        }

        //check for garrevo adv state
        if (!GarrevoSettings.getInstance(context).isAdvertiseEnabled()) {
            if (listener != null) listener.logEvent("ch","Advertise not enable");
            return;
        }


        // A callback matching neither interface is kept nowhere here, but it is still passed to
        // createDelegate.
        if (callback != null) {
            if (callback instanceof InterstitialCallback) {
                interstitialCallback = (InterstitialCallback) callback;
            }
            if (callback instanceof RewardedCallback) {
                rewardedCallback = (RewardedCallback) callback;
            }
        }
        // Configure Chartboost here
        // Chartboost is started again on every load request, with the app id and signature read
        // from AppConfig each time.
        Chartboost.startWithAppId(context, AppConfig.getInstance().getChartboostAppId(), AppConfig.getInstance().getChartboostAppSignature());
        // Each load installs a new delegate; the provider is a single shared instance, so the
        // callbacks it stores carry over between requests.
        Chartboost.setDelegate(ChartboostDelegateProvider.getInstance().createDelegate(callback,listener,requestTime));
        // Automatic lifecycle hooks are off, so the onCreate, onStart and onResume calls below
        // forward the activity lifecycle by hand.
        Chartboost.setActivityCallbacks(false);
        Chartboost.setAutoCacheAds(true);

        Chartboost.onCreate(context);
        Chartboost.onStart(context);
        Chartboost.onResume(context);

        // Caches only when nothing is cached for the location, so repeated loads do not start a
        // second fetch.
        if (adType == AdType.INTERSTITIAL && !Chartboost.hasInterstitial(interstitialLocation)) {
            Chartboost.cacheInterstitial(interstitialLocation);
        }
        if (adType == AdType.REWARDED && !Chartboost.hasRewardedVideo(rewardedLocation)) {
            Chartboost.cacheRewardedVideo(rewardedLocation);
        }
    }

    void showInterstitial(Activity context, InterstitialCallback callback) {

        GarrevoSettings settings= GarrevoSettings.getInstance();

        // Same rule as the in-house interstitial: if a show was recorded less than the configured
        // interval ago, the call is dropped; a stored 0 never blocks.
        if(settings.getLastInterstitialShowTime()!=0 && TimeProvider.currentTime()-settings.getLastInterstitialShowTime()<AppConfig.getInstance().getInterstitialInterval()){
            GarrevoLog.debug("Interstitial","limit show");
            return;
        }

        if (Chartboost.hasInterstitial(interstitialLocation)) {
            Chartboost.showInterstitial(interstitialLocation);
            // Requests the next ad right after showing, so a later call finds one cached.
            Chartboost.cacheInterstitial(interstitialLocation);
        } else {
            // Nothing cached yet: a fetch starts, and this call shows nothing.
            Chartboost.cacheInterstitial(interstitialLocation);
        }
    }

    void loadInterstitial(Activity context, InterstitialCallback callback, AdEventListener listener) {
        this.listener=listener;
        startAds(context, callback, AdType.INTERSTITIAL);
    }

    void showRewardedVideo(Activity context, RewardedCallback callback) {
        // Rewarded videos have no interval check, unlike interstitials.
        if (Chartboost.hasRewardedVideo(rewardedLocation)) {
            Chartboost.showRewardedVideo(rewardedLocation);
            Chartboost.cacheRewardedVideo(rewardedLocation);
        } else {
            Chartboost.cacheRewardedVideo(rewardedLocation);
        }
    }

    void loadRewardedVideo(Activity context, RewardedCallback callback, AdEventListener listener) {
        this.listener=listener;
        startAds(context, callback, AdType.REWARDED);
    }

    Boolean isInterstitialReady(Activity context, InterstitialCallback callback) {
        return Chartboost.hasInterstitial(interstitialLocation);
    }

    Boolean isRewardedVideoReady(Activity context, RewardedCallback callback) {
        return Chartboost.hasRewardedVideo(rewardedLocation);
    }

    private enum AdType{
        INTERSTITIAL,
        REWARDED,
        BANNER;
    }
}
