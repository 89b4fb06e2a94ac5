/*
 * Process-wide singleton that initializes the Unity Ads SDK once and turns its placement events
 * into InterstitialCallback, RewardedCallback and AdEventListener calls under the "un" tag.
 * Placement ids come from AppConfig when the instance is built, and each event is routed by
 * comparing its placement id with them. Callbacks are stored by setCallback and read when events
 * arrive, so the latest callback of each kind gets events.
 */
package me.garrevo.cheshmakplussdk.advertise;

import android.app.Activity;

import java.lang.ref.WeakReference;

import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;
import com.unity3d.services.banners.UnityBanners;

import me.garrevo.cheshmakplussdk.core.AppConfig;
import me.garrevo.cheshmakplussdk.core.GarrevoPlus;
import me.garrevo.cheshmakplussdk.core.GarrevoSettings;

import org.json.JSONObject;

public class UnityAdsHelper {
    /**
     * Created lazily on the first getInstance call and kept for the life of the process.
     */
    private static UnityAdsHelper instance;
    private String interstitialPlacementId = AppConfig.getInstance().getUnityInterstitialPlacementId();
    private String rewardedPlacementId = AppConfig.getInstance().getUnityRewardPlacementId();
    private String bannerPlacementId = AppConfig.getInstance().getUnityBannerPlacementId();
    /**
     * Set by the first initialize call whether or not that call created a listener; every later
     * call returns at once.
     */
    private boolean initialized = false;

    /**
     * Null until setCallback receives an InterstitialCallback; each event checks for null before
     * using it.
     */
    private InterstitialCallback interstitialCallback;
    /**
     * Null until setCallback receives a RewardedCallback; replaced by each later one.
     */
    private RewardedCallback rewardedCallback;

    private UnityAdsHelper() {
    }

    public static UnityAdsHelper getInstance() {
        if (instance == null) {
            instance = new UnityAdsHelper();
        }
        return instance;
    }

    /**
     * Built only on the first initialize, so it keeps the listener, isRewarded flag and activity
     * from that first call. The activity is held weakly, since the SDK keeps this listener for
     * good.
     */
    public IUnityAdsListener createAdsListener(final AdEventListener listener, final long requestTime,
                                               final boolean isRewarded, final Activity activity) {
        final WeakReference<Activity> activityReference = new WeakReference<>(activity);
        return new IUnityAdsListener() {
            @Override
            public void onUnityAdsReady(String placementId) {
                // Logs loaded only for the placement matching isRewarded as captured at creation:
                // the rewarded placement for rewarded, the interstitial placement otherwise.
                if (listener != null &&
                        ((isRewarded && placementId.equals(rewardedPlacementId))
                                || (!isRewarded && placementId.equals(interstitialPlacementId))
                        ))
                    listener.logEvent("un", (JSONObject) null);
                // The banner check keeps a banner placement that shares one of these ids from
                // triggering ad callbacks.
                if (rewardedCallback != null && placementId.equals(rewardedPlacementId) && !bannerPlacementId.equals(placementId))
                    rewardedCallback.onRewardedVideoAdLoaded();
                if (interstitialCallback != null && placementId.equals(interstitialPlacementId) && !bannerPlacementId.equals(placementId))
                    interstitialCallback.onAdLoaded();
                // Without a live activity from the first initialize, the banner is never loaded.
                Activity activity = activityReference.get();
                if (bannerPlacementId.equals(placementId) && activity != null && !activity.isDestroyed())
                    UnityBanners.loadBanner(activity, bannerPlacementId);


            }

            // The show count rises for every start of the interstitial placement, even when no
            // interstitial callback is set.
            @Override
            public void onUnityAdsStart(String placementId) {
                if (placementId.equals(interstitialPlacementId)) {
                    GarrevoSettings garrevoSettings = GarrevoSettings.getInstance();
                    garrevoSettings.setInterstitialShowCount(garrevoSettings.getInterstitialShowCount() + 1);
                }
                if (interstitialCallback != null && placementId.equals(interstitialPlacementId) && !bannerPlacementId.equals(placementId))
                    interstitialCallback.onAdOpened();
                if (rewardedCallback != null && placementId.equals(rewardedPlacementId) && !bannerPlacementId.equals(placementId))
                    rewardedCallback.onRewardedVideoAdOpened();

                // Logged for every placement that starts, including the banner and rewarded ones.
                if (listener != null)
                    listener.logEvent("un");

            }

            // Closes fire for any FinishState, so completed and skipped ads produce the same
            // callback.
            @Override
            public void onUnityAdsFinish(String placementId, UnityAds.FinishState finishState) {
                if (interstitialCallback != null && placementId.equals(interstitialPlacementId) && !bannerPlacementId.equals(placementId))
                    interstitialCallback.onAdClosed();
                if (rewardedCallback != null && placementId.equals(rewardedPlacementId) && !bannerPlacementId.equals(placementId))
                    rewardedCallback.onRewardedVideoAdClosed();
            }

            // The error type is not passed on; only the message reaches the listener.
            @Override
            public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String message) {
                if (listener != null)
                    listener.logEvent("un", message);
            }
        };
    }

    /**
     * If the Unity SDK was already initialized some other way, no listener from this class is
     * registered, yet the flag is still set, so this helper then routes no events.
     */
    public void initialize(Activity activity, String gameId, AdEventListener listener, long requestTime,
                           boolean isRewarded, Activity currentActivity) {
        if (initialized)
            return;
        if (!UnityAds.isInitialized())
            UnityAds.initialize(activity, gameId,
                    createAdsListener(listener, requestTime, isRewarded, currentActivity),
                    GarrevoPlus.isTestMode());
        initialized = true;
    }

    /**
     * An object implementing both interfaces fills both slots, null leaves both unchanged, and any
     * other type is ignored.
     */
    public void setCallback(Object callback) {
        if (callback != null) {
            if (callback instanceof InterstitialCallback)
                interstitialCallback = (InterstitialCallback) callback;
            if (callback instanceof RewardedCallback)
                rewardedCallback = (RewardedCallback) callback;
        }
    }
}
