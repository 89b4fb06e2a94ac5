/*
 * Stand-in for the Chartboost SDK, which no registry here serves: not the real service. An ad
 * asked for is cached at once and the delegate told; a show tells the delegate and uses the ad up.
 * The delegate hears back on the main thread after the call returns.
 */
package com.chartboost.sdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.chartboost.sdk.Model.CBError;

import java.util.HashSet;
import java.util.Set;

public class Chartboost {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final Set<String> interstitials = new HashSet<>();
    private static final Set<String> rewardedVideos = new HashSet<>();
    private static boolean started;
    private static ChartboostDelegate delegate;

    public static void startWithAppId(Context context, String appId, String appSignature) {
        // Only checks that both strings are non-empty; the real SDK starts a session with its
        // servers, so wrong values pass here.
        started = !appId.isEmpty() && !appSignature.isEmpty();
    }

    public static void setDelegate(ChartboostDelegate delegate) {
        Chartboost.delegate = delegate;
    }

    public static void setActivityCallbacks(boolean enabled) {
    }

    /**
     * Ignored here; with auto-caching on, the real SDK fetches a new ad by itself after one is
     * shown.
     */
    public static void setAutoCacheAds(boolean enabled) {
    }

    public static void onCreate(Activity activity) {
    }

    public static void onStart(Activity activity) {
    }

    public static void onResume(Activity activity) {
    }

    public static boolean hasInterstitial(String location) {
        return interstitials.contains(location);
    }

    public static boolean hasRewardedVideo(String location) {
        return rewardedVideos.contains(location);
    }

    public static void cacheInterstitial(final String location) {
        final ChartboostDelegate d = delegate;
        MAIN.post(() -> {
            if (!started) {
                d.didFailToLoadInterstitial(location, CBError.CBImpressionError.NOT_STARTED);
            } else if (d.shouldRequestInterstitial(location)) {
                interstitials.add(location);
                d.didCacheInterstitial(location);
            }
        });
    }

    public static void cacheRewardedVideo(final String location) {
        final ChartboostDelegate d = delegate;
        MAIN.post(() -> {
            if (!started) {
                d.didFailToLoadRewardedVideo(location, CBError.CBImpressionError.NOT_STARTED);
            } else {
                rewardedVideos.add(location);
                d.didCacheRewardedVideo(location);
            }
        });
    }

    public static void showInterstitial(final String location) {
        final ChartboostDelegate d = delegate;
        if (interstitials.contains(location) && d.shouldDisplayInterstitial(location)) {
            interstitials.remove(location);
            MAIN.post(() -> d.didDisplayInterstitial(location));
        }
    }

    public static void showRewardedVideo(final String location) {
        final ChartboostDelegate d = delegate;
        if (rewardedVideos.contains(location) && d.shouldDisplayRewardedVideo(location)) {
            rewardedVideos.remove(location);
            MAIN.post(() -> d.didDisplayRewardedVideo(location));
        }
    }
}
