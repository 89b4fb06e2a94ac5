/*
 * Stand-in for the IronSource mediation SDK, which no registry here serves: not the real service.
 * Init with an app key makes a rewarded video available; an interstitial loads once init has run
 * for it. A show tells the open callbacks and uses the ad up. Listeners hear back on the main
 * thread after the call returns.
 */
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class IronSource {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final Set<AD_UNIT> initialized = new HashSet<>();
    private static InterstitialListener interstitialListener;
    private static RewardedVideoListener rewardedVideoListener;
    private static boolean interstitialReady;
    private static boolean rewardedVideoAvailable;

    public enum AD_UNIT {
        INTERSTITIAL,
        REWARDED_VIDEO
    }

    /**
     * No advertising id on this device.
     */
    public static String getAdvertiserId(Context context) {
        // This stub always gives null, while the SDK looks up the device's advertising id.
        return null;
    }

    public static void setUserId(String userId) {
    }

    public static void init(Activity activity, String appKey, AD_UNIT... adUnits) {
        if (appKey.isEmpty()) return;
        initialized.addAll(Arrays.asList(adUnits));
        if (initialized.contains(AD_UNIT.REWARDED_VIDEO)) {
            rewardedVideoAvailable = true;
            MAIN.post(() -> {
                if (rewardedVideoListener != null) rewardedVideoListener.onRewardedVideoAvailabilityChanged(true);
            });
        }
    }

    public static void shouldTrackNetworkState(Context context, boolean track) {
    }

    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }

    public static void setInterstitialListener(InterstitialListener listener) {
        interstitialListener = listener;
    }

    public static void setRewardedVideoListener(RewardedVideoListener listener) {
        rewardedVideoListener = listener;
    }

    public static void loadInterstitial() {
        MAIN.post(() -> {
            if (!initialized.contains(AD_UNIT.INTERSTITIAL)) {
                interstitialListener.onInterstitialAdLoadFailed(new IronSourceError("init has not run for interstitials"));
                return;
            }
            interstitialReady = true;
            interstitialListener.onInterstitialAdReady();
        });
    }

    public static boolean isInterstitialReady() {
        return interstitialReady;
    }

    public static void showInterstitial() {
        if (!interstitialReady) return;
        interstitialReady = false;
        // In this stub, onInterstitialAdClosed never follows, unlike the SDK, which calls it when
        // the user dismisses the ad.
        MAIN.post(() -> {
            interstitialListener.onInterstitialAdOpened();
            interstitialListener.onInterstitialAdShowSucceeded();
        });
    }

    public static boolean isRewardedVideoAvailable() {
        return rewardedVideoAvailable;
    }

    public static void showRewardedVideo() {
        if (!rewardedVideoAvailable) return;
        rewardedVideoAvailable = false;
        // In this stub, the video never closes or rewards, unlike the SDK, which follows with
        // onRewardedVideoAdClosed and onRewardedVideoAdRewarded.
        MAIN.post(() -> {
            rewardedVideoListener.onRewardedVideoAdOpened();
            rewardedVideoListener.onRewardedVideoAvailabilityChanged(false);
        });
    }
}
