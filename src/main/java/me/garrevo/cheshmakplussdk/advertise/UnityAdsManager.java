/*
 * Drives Unity Ads banner, interstitial and rewarded-video requests, and hands SDK setup and event
 * routing to UnityAdsHelper. Every load goes through loadUnityAd. It stamps requestTime, requires
 * the foreground, a connection, advertising enabled and a non-empty game id, registers the
 * callback with the helper and asks it to initialize. The inner UnityBannerListener places banners
 * in a GarrevoBannerAd and logs latency measured from requestTime. Each load call overwrites the
 * listener, isRewarded, currentActivity and requestTime fields, which callbacks and helper
 * initialization read later.
 */
package me.garrevo.cheshmakplussdk.advertise;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import com.unity3d.ads.UnityAds;
import com.unity3d.services.banners.IUnityBannerListener;
import com.unity3d.services.banners.UnityBanners;
import com.unity3d.services.banners.view.BannerPosition;

import me.garrevo.cheshmakplussdk.R;
import me.garrevo.cheshmakplussdk.core.AppConfig;
import me.garrevo.cheshmakplussdk.core.AppState;
import me.garrevo.cheshmakplussdk.core.GarrevoSettings;
import me.garrevo.cheshmakplussdk.core.TimeProvider;
import me.garrevo.cheshmakplussdk.core.log.GarrevoLog;
import me.garrevo.cheshmakplussdk.core.log.LogConstants;
import me.garrevo.cheshmakplussdk.core.log.LogHelper;
import me.garrevo.cheshmakplussdk.core.utils.ConnectionUtils;

import org.json.JSONObject;

import static me.garrevo.cheshmakplussdk.core.log.LogHelper.toPair;

class UnityAdsManager {
    /**
     * Holds the current Unity banner view: set on load, cleared on unload.
     */
    private View bannerView;
    private IUnityBannerListener bannerListener;
    private Activity currentActivity;
    private String interstitialPlacementId = AppConfig.getInstance().getUnityInterstitialPlacementId();
    private String rewardedPlacementId = AppConfig.getInstance().getUnityRewardPlacementId();
    private String bannerPlacementId = AppConfig.getInstance().getUnityBannerPlacementId();
    /**
     * Passed to the helper's initialize, which uses it only on its first call.
     */
    private boolean isRewarded;
    private AdEventListener listener;
    /**
     * Starts true; only readAttributes changes it, and a false value makes loadBanner refuse.
     */
    private Boolean bannerEnabled = true;
    private long requestTime;

    /**
     * True only for the exact string "0"; null or any other text gives false.
     */
    private Boolean isBannerSizeZero(String size) {
        return "0".equals(size);
    }

    void loadBanner(Activity activity, GarrevoBannerAd garrevoBannerAd, AdEventListener listener) {
        // A refusal caused only by bannerEnabled is logged with the "Garrevo not available"
        // message.
        if (AppState.isInBackground() || !ConnectionUtils.isAvailable() || !bannerEnabled) {
            if (listener != null)
                listener.logEvent("un", AppState.isInBackground() ? "app in background" : "Garrevo not available");
            return;
        }
        if (!GarrevoSettings.getInstance(garrevoBannerAd.getContext()).isAdvertiseEnabled()) {
            if (listener != null)
                listener.logEvent("un", "Advertise not enable");
            return;
        }

        // Stored before loadUnityAd, which passes currentActivity to the helper for loading the
        // banner later.
        currentActivity = activity;
        this.listener = listener;
        // A new banner is requested only while no banner view is held. onUnityBannerUnloaded
        // clears it. The banner listener is created once and stays bound to the first
        // GarrevoBannerAd passed in.
        if (bannerView == null) {
            if (bannerListener == null)
                bannerListener = new UnityBannerListener(garrevoBannerAd);
            // The callback is null, so the helper's interstitial and rewarded callbacks stay as
            // they are. The banner itself is loaded by the helper's ready listener once the banner
            // placement is ready.
            loadUnityAd(activity, null);
            // Position and listener are set on each banner request, after initialization has been
            // requested.
            UnityBanners.setBannerListener(bannerListener);
            UnityBanners.setBannerPosition(BannerPosition.BOTTOM_CENTER);
        }
    }

    /**
     * Same throttle as the IronSource path; after a show, the same placement is loaded again for
     * the next show.
     */
    void showInterstitial(Activity activity, InterstitialCallback interstitialCallback) {
        GarrevoSettings garrevoSettings = GarrevoSettings.getInstance();
        if (garrevoSettings.getLastInterstitialShowTime() != 0 && (TimeProvider.currentTime()
                - garrevoSettings.getLastInterstitialShowTime()) < AppConfig.getInstance().getInterstitialInterval()) {
            GarrevoLog.debug("Interstitial", "limit show");
            return;
        }
        if (UnityAds.isReady(interstitialPlacementId)) {
            UnityAds.show(activity, interstitialPlacementId);
            UnityAds.load(interstitialPlacementId);
        }
    }

    /**
     * The callback is registered here even if loadUnityAd's checks later refuse the request.
     */
    void loadInterstitial(Activity activity, InterstitialCallback interstitialCallback, AdEventListener listener) {
        this.listener = listener;
        UnityAdsHelper.getInstance().setCallback(interstitialCallback);
        // Affects event filtering only if this call is the one that initializes the helper.
        isRewarded = false;
        loadUnityAd(activity, interstitialCallback);
    }

    void showRewardedVideo(Activity activity, RewardedCallback callback) {
        if (UnityAds.isReady(rewardedPlacementId)) {
            UnityAds.show(activity, rewardedPlacementId);
            UnityAds.load(rewardedPlacementId);
        }
    }

    void loadRewardedVideo(Activity activity, RewardedCallback callback, AdEventListener listener) {
        this.listener = listener;
        UnityAdsHelper.getInstance().setCallback(callback);
        isRewarded = true;
        loadUnityAd(activity, callback);
    }

    /**
     * A missing or empty banner_size leaves bannerEnabled as it is; "0" sets it to true and any
     * other value, such as "50", sets it to false.
     */
    void readAttributes(AttributeSet attrs, Context context) {
        TypedArray typedArray =
                context.obtainStyledAttributes(attrs, R.styleable.GarrevoBannerAd);

        String bannerSize = typedArray.getString(R.styleable.GarrevoBannerAd_banner_size);
        if (bannerSize != null && !bannerSize.equals("")) {
            bannerEnabled = isBannerSizeZero(bannerSize);
        }
        // The TypedArray is recycled once its single value has been read.
        typedArray.recycle();
    }

    /**
     * Before SDK init this starts a load and answers false, so the caller must ask again later.
     */
    Boolean isInterstitialReady(Activity activity, InterstitialCallback interstitialCallback) {
        if (!UnityAds.isInitialized()) {
            loadUnityAd(activity, interstitialCallback);
            return false;
        }
        return UnityAds.isReady(interstitialPlacementId);
    }

    /**
     * Same pattern as isInterstitialReady, for the rewarded placement.
     */
    Boolean isRewardedVideoReady(Activity activity, RewardedCallback callback) {
        if (!UnityAds.isInitialized()) {
            loadUnityAd(activity, callback);
            return false;
        }
        return UnityAds.isReady(rewardedPlacementId);
    }

    /**
     * Moves banner events into the GarrevoBannerAd container and reports them to the current
     * AdEventListener.
     */
    private class UnityBannerListener implements IUnityBannerListener {

        /**
         * Bound at construction; the one listener instance keeps targeting this container for
         * later loadBanner calls.
         */
        GarrevoBannerAd bannerAd;

        UnityBannerListener(GarrevoBannerAd bannerAd) {
            this.bannerAd = bannerAd;
        }

        @Override
        public void onUnityBannerLoaded(String placementId, View view) {
            // Set even when the container has failed, so loadBanner requests no new banner until
            // an unload clears it.
            bannerView = view;
            // A failed container is emptied and gets no view and no callback, but the load is
            // still logged below.
            if (!bannerAd.isFailed()) {
                bannerAd.removeAllViews();
                bannerAd.addView(view);
                if (bannerAd.getBannerCallback() != null)
                    bannerAd.getBannerCallback().onAdLoaded();
            } else {
                bannerAd.removeAllViews();
            }
            if (listener != null)
                listener.logEvent("un", (JSONObject) null);
            GarrevoLog.info("Unity Banner ", "loaded");
        }

        @Override
        public void onUnityBannerUnloaded(String placementId) {
            bannerView = null;
        }

        @Override
        public void onUnityBannerShow(String placementId) {
            if (bannerAd.getBannerCallback() != null)
                bannerAd.getBannerCallback().onAdOpened();
            GarrevoLog.info("Unity Banner ", "show");

            // Latency is measured from the requestTime of the most recent loadUnityAd call, which
            // may belong to a later interstitial or rewarded request.
            LogHelper.logEvent(LogHelper.LogLevel.VERBOSE, LogConstants.AD_NETWORK,
                    toPair("AdNetworkLatency", TimeProvider.currentTime() - requestTime),
                    toPair("AdType", placementId),
                    toPair("AdNetworkSuccess", true),
                    toPair("AdNetworkName", "unity")
            );

            if (listener != null)
                listener.logEvent("un");
        }

        @Override
        public void onUnityBannerClick(String placementId) {
            GarrevoLog.info("Unity Banner ", "click");
            if (listener != null)
                listener.logClick("un", null);
        }

        @Override
        public void onUnityBannerHide(String placementId) {
            if (bannerAd.getBannerCallback() != null)
                bannerAd.getBannerCallback().onAdClosed();
            GarrevoLog.info("Unity Banner ", "hide");
        }

        @Override
        public void onUnityBannerError(String message) {
            if (listener != null)
                listener.logEvent("un", message);
            GarrevoLog.info("Unity Banner ", message);

            // Error latency uses the same shared requestTime as onUnityBannerShow.
            LogHelper.logEvent(LogHelper.LogLevel.VERBOSE, LogConstants.AD_NETWORK,
                    toPair("AdNetworkLatency", TimeProvider.currentTime() - requestTime),
                    toPair("AdNetworkSuccess", false),
                    toPair("AdNetworkName", "unity"),
                    toPair("ExceptionMessage", "Failed to load is :" + message)
            );
        }
    }

    /**
     * Common gate for all three ad types; on any failed check it logs the reason to the listener
     * and returns before touching the helper.
     */
    private void loadUnityAd(Activity activity, Object callback) {
        // Stamped before the checks, so refused requests also move the latency baseline.
        requestTime = TimeProvider.currentTime();
        String gameId = AppConfig.getInstance().getUnityGameId();
        if (AppState.isInBackground() || !ConnectionUtils.isAvailable()) {

            if (listener != null)
                listener.logEvent("un", AppState.isInBackground() ? "app in background" : "Garrevo not available");

            return;
        }

        if (!GarrevoSettings.getInstance(activity).isAdvertiseEnabled()) {
            if (listener != null)
                listener.logEvent("un", "Advertise not enable");
            return;
        }

        if (gameId.isEmpty()) {
            if (listener != null)
                listener.logEvent("un", "gameId is Empty");
            return;
        }
        // A null callback, as in loadBanner, leaves the helper's stored callbacks unchanged.
        if (callback != null)
            UnityAdsHelper.getInstance().setCallback(callback);

        // Does nothing after the helper's first initialize, so later listener, isRewarded and
        // activity values do not reach its event listener.
        UnityAdsHelper.getInstance().initialize(activity, gameId, listener, requestTime, isRewarded, currentActivity);
    }


}
