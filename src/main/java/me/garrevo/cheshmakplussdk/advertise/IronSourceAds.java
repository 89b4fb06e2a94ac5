/*
 * Wraps the IronSource mediation SDK to load and show interstitial and rewarded-video ads. It
 * reports results to an AdEventListener under the "is" tag and to optional InterstitialCallback or
 * RewardedCallback objects. Each load path first requires the app in the foreground, a connection
 * and advertising enabled in settings; only then does it run initMobileAds, which fetches the
 * advertiser id on a background AsyncTask and calls IronSource.init with it back on the main
 * thread. Rewarded-video events report through the listener field, which each load call replaces,
 * while interstitial events report to the listener passed to that call. Show methods act only when
 * the SDK already reports an ad ready, and interstitial shows are throttled by the configured
 * interval.
 */
package me.garrevo.cheshmakplussdk.advertise;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.ironsource.mediationsdk.ISBannerSize;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.IronSource.AD_UNIT;
import com.ironsource.mediationsdk.integration.IntegrationHelper;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;

import me.garrevo.cheshmakplussdk.core.AppConfig;
import me.garrevo.cheshmakplussdk.core.AppState;
import me.garrevo.cheshmakplussdk.core.GarrevoSettings;
import me.garrevo.cheshmakplussdk.core.TimeProvider;
import me.garrevo.cheshmakplussdk.core.log.GarrevoLog;
import me.garrevo.cheshmakplussdk.core.utils.ConnectionUtils;

import org.json.JSONObject;

class IronSourceAds {
    private static boolean sdkInitialized;

    private AdEventListener listener;
    /**
     * Read from AppConfig once, when the instance is built, and passed unchanged to
     * IronSource.init.
     */
    private String appKey = AppConfig.getInstance().getIronSourceAppKey();
    private long requestTime;
    private String logTag = "IronSource";
    /**
     * Sent to IronSource.setUserId when the advertiser id comes back null or empty.
     */
    private final String defaultUserId = "userId";
    /**
     * Milliseconds createInterstitial waits before attaching its listener and requesting a load;
     * 3000 means three seconds.
     */
    private long loadDelayMillis = 3000;
    private ISBannerSize bannerSize = ISBannerSize.BANNER;

    /**
     * Prefers the existing settings singleton and builds it from the context only when
     * getInstance() returns null, so later context-free getInstance() calls in this class find it.
     */
    private GarrevoSettings getSettings(Context context) {
        GarrevoSettings garrevoSettings = GarrevoSettings.getInstance();
        if (garrevoSettings == null) {
            garrevoSettings = GarrevoSettings.getInstance(context);
        }
        return garrevoSettings;

    }

    /**
     * IronSource.init itself runs later, in the AsyncTask's onPostExecute, so the network-tracking
     * and onResume calls here run before init has finished.
     */
    private void initMobileAds(Activity activity, AD_UNIT adUnits) {
        GarrevoLog.debug(logTag, "initMobileAds");
        IntegrationHelper.validateIntegration(activity);
        startIronSourceInit(activity, adUnits);
        IronSource.shouldTrackNetworkState(activity.getApplicationContext(), true);
        IronSource.onResume(activity);
        sdkInitialized = true;
    }

    /**
     * The advertiser id is fetched in doInBackground off the main thread; onPostExecute then runs
     * on the main thread, where the SDK is initialized.
     */
    private void startIronSourceInit(final Activity activity, final AD_UNIT adUnits) {
        new AsyncTask<Void, Object, String>() {

            @Override
            protected String doInBackground(Void... voids) {
                GarrevoLog.debug(logTag, "startIronSourceInitTask doInBackground");

                return IronSource.getAdvertiserId(activity.getApplicationContext());
            }

            @Override
            protected void onPostExecute(String userId) {
                GarrevoLog.debug(logTag, "startIronSourceInitTask onPostExecute");

                // A null or empty id falls back to defaultUserId, so init always gets a non-empty
                // user id.
                userId = TextUtils.isEmpty(userId) ? defaultUserId : userId;
                initIronSource(appKey, userId, activity, adUnits);

            }
        }.execute();
    }

    /**
     * The user id is set before init, so init runs with it already set.
     */
    private void initIronSource(String appKey, String userId, Activity activity, AD_UNIT adUnits) {
        IronSource.setUserId(userId);
        IronSource.init(activity, appKey, adUnits);
        GarrevoLog.debug(logTag, "initIronSource");
    }

    /**
     * Readiness comes straight from the IronSource SDK's own state.
     */
    Boolean isInterstitialReady(Context context, final InterstitialCallback interstitialCallback) {
        return IronSource.isInterstitialReady();
    }

    /**
     * Interstitial load path: checks state, starts SDK init, then after loadDelayMillis attaches
     * an InterstitialListener and requests a load. Events go to the adListener captured here, not
     * to the listener field.
     */
    void createInterstitial(final Activity activity, final InterstitialCallback interstitialCallback, final AdEventListener adListener) {
        GarrevoLog.debug(logTag, "createInterstitial");
        listener = adListener;
        // When both conditions fail, the background reason is the one logged.
        if (AppState.isInBackground() || !ConnectionUtils.isAvailable()) {
            GarrevoLog.debug("Interstitial", "isBackground");
            if (adListener != null)
                adListener.logEvent("is", AppState.isInBackground() ? "app in background" : "Garrevo not available");
            return;
        }
        if (!getSettings(activity).isAdvertiseEnabled()) {
            if (adListener != null)
                adListener.logEvent("is", "Advertise not enable");
            return;
        }
        // Runs on every passing call, so each call validates the integration and starts another
        // asynchronous init.
        initMobileAds(activity, AD_UNIT.INTERSTITIAL);

        // The listener and load request run on the main thread 3000 ms later, after initMobileAds
        // has only started the asynchronous init.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                GarrevoLog.debug(logTag, "setInterstitialListener");
                IronSource.setInterstitialListener(new InterstitialListener() {
                    @Override
                    public void onInterstitialAdReady() {
                        GarrevoLog.debug(logTag, "onInterstitialAdReady");
                        if (interstitialCallback != null)
                            interstitialCallback.onAdLoaded();
                        if (adListener != null)
                            adListener.logEvent("is", (JSONObject) null);
                    }

                    @Override
                    public void onInterstitialAdLoadFailed(IronSourceError ironSourceError) {
                        GarrevoLog.debug(logTag, "onInterstitialAdLoadFailed " + ironSourceError.getErrorMessage());
                        if (adListener != null)
                            adListener.logEvent("is", ironSourceError.getErrorMessage());
                    }

                    @Override
                    public void onInterstitialAdOpened() {
                        GarrevoLog.debug(logTag, "onInterstitialAdOpened");
                        // The activity is paused in IronSource while the ad covers it and resumed
                        // in onInterstitialAdClosed.
                        IronSource.onPause(activity);
                        if (interstitialCallback != null)
                            interstitialCallback.onAdOpened();
                        // Counts a show on each open; this context-free getInstance() relies on
                        // getSettings having already created the settings.
                        GarrevoSettings.getInstance().setInterstitialShowCount(GarrevoSettings.getInstance().getInterstitialShowCount() + 1);
                        if (adListener != null)
                            adListener.logEvent("is");
                    }

                    @Override
                    public void onInterstitialAdClosed() {
                        GarrevoLog.debug(logTag, "onInterstitialAdClosed");
                        IronSource.onResume(activity);
                        if (interstitialCallback != null)
                            interstitialCallback.onAdClosed();
                        // Requests the next interstitial right after a close, so a later
                        // showInterstitial can find one ready.
                        IronSource.loadInterstitial();
                    }

                    @Override
                    public void onInterstitialAdShowSucceeded() {
                        GarrevoLog.debug(logTag, "onInterstitialAdShowSucceeded");
                    }

                    @Override
                    public void onInterstitialAdShowFailed(IronSourceError ironSourceError) {
                        GarrevoLog.debug(logTag, "onInterstitialAdShowFailed " + ironSourceError.getErrorMessage());
                    }

                    @Override
                    public void onInterstitialAdClicked() {
                        GarrevoLog.debug(logTag, "onInterstitialAdClicked");
                        if (adListener != null)
                            adListener.logClick("is", null);
                    }
                });

                // Follows setInterstitialListener, so the load's ready or failed event reaches the
                // listener set here.
                IronSource.loadInterstitial();
            }
        }, loadDelayMillis);

    }

    /**
     * When no video is available, nothing is shown and no callback fires.
     */
    void showRewardedVideo(Activity activity, final RewardedCallback rewardedCallback) {
        if (IronSource.isRewardedVideoAvailable())
            IronSource.showRewardedVideo();
    }

    /**
     * The stored listener is the one every rewarded-video event below reports to.
     */
    void loadRewardedAd(final Activity activity, final RewardedCallback rewardedCallback, final AdEventListener adListener) {
        listener = adListener;
        this.initRewardedAd(activity, rewardedCallback);
    }

    private void initRewardedAd(final Activity activity, final RewardedCallback rewardedCallback) {
        GarrevoLog.debug(logTag, "initRewardedAd");
        // Stamped before the checks, so a refused request still updates requestTime.
        requestTime = TimeProvider.currentTime();
        if (AppState.isInBackground() || !ConnectionUtils.isAvailable()) {

            if (listener != null)
                listener.logEvent("is", AppState.isInBackground() ? "app in background" : "Garrevo not available");

            return;
        }

        if (!getSettings(activity).isAdvertiseEnabled()) {
            if (listener != null)
                listener.logEvent("is", "Advertise not enable");
            return;
        }

        this.initMobileAds(activity, AD_UNIT.REWARDED_VIDEO);

        // Unlike the interstitial path, the listener is attached at once, with no delay and no
        // explicit load call.
        IronSource.setRewardedVideoListener(new RewardedVideoListener() {
            @Override
            public void onRewardedVideoAdOpened() {
                GarrevoLog.debug(logTag, "onRewardedVideoAdOpened");
                // Mirrors the interstitial path: paused while the video is open, resumed on close.
                IronSource.onPause(activity);
                if (rewardedCallback != null)
                    rewardedCallback.onRewardedVideoAdOpened();
                if (listener != null)
                    listener.logEvent("is");
            }

            @Override
            public void onRewardedVideoAdClosed() {
                GarrevoLog.debug(logTag, "onRewardedVideoAdClosed");
                IronSource.onResume(activity);
                if (rewardedCallback != null)
                    rewardedCallback.onRewardedVideoAdClosed();
            }

            @Override
            public void onRewardedVideoAvailabilityChanged(boolean available) {
                GarrevoLog.debug(logTag, "onRewardedVideoAvailabilityChanged " + available);

                // Only availability becoming true is reported as a load; a change to false is
                // logged and nothing else.
                if (available) {
                    if (rewardedCallback != null)
                        rewardedCallback.onRewardedVideoAdLoaded();

                    if (listener != null)
                        listener.logEvent("is", (JSONObject) null);
                }
            }

            @Override
            public void onRewardedVideoAdStarted() {
                GarrevoLog.debug(logTag, "onRewardedVideoAdStarted");
            }

            @Override
            public void onRewardedVideoAdEnded() {
                GarrevoLog.debug(logTag, "onRewardedVideoAdEnded");
            }

            @Override
            public void onRewardedVideoAdRewarded(Placement placement) {
                GarrevoLog.debug(logTag, "onRewardedVideoAdRewarded");
            }

            @Override
            public void onRewardedVideoAdShowFailed(IronSourceError ironSourceError) {
                GarrevoLog.debug(logTag, "onRewardedVideoAdShowFailed " + ironSourceError.getErrorMessage());
                if (listener != null)
                    listener.logEvent("is", ironSourceError.getErrorMessage());
            }

            @Override
            public void onRewardedVideoAdClicked(Placement placement) {
                GarrevoLog.debug(logTag, "onRewardedVideoAdClicked");
                if (listener != null)
                    listener.logClick("is", null);
            }
        });
    }


    /**
     * Example: interval 60000, last show 100000, now 130000 gives 30000 < 60000, so the call
     * returns without showing. A last show time of 0 skips the throttle.
     */
    void showInterstitial(InterstitialCallback interstitialCallback) {

        GarrevoSettings garrevoSettings = GarrevoSettings.getInstance();
        if (garrevoSettings.getLastInterstitialShowTime() != 0 && (TimeProvider.currentTime()
                - garrevoSettings.getLastInterstitialShowTime()) < AppConfig.getInstance().getInterstitialInterval()) {
            GarrevoLog.debug("Interstitial", "limit show");
            return;
        }
        if (IronSource.isInterstitialReady()) {
            IronSource.showInterstitial();
        }
    }

    /**
     * Like isInterstitialReady, this reflects only the SDK's current state.
     */
    Boolean isRewardedVideoReady(Activity activity, RewardedCallback callback) {
        return IronSource.isRewardedVideoAvailable();
    }
}
