/*
 * Stand-in for the Unity Ads SDK, which no registry here serves: not the real service. A game's
 * placements are what addGame names, as the game's dashboard would. Initializing with a known game
 * makes each of its placements ready; a show starts the ad and uses it up until it is loaded again.
 * The listener hears back on the main thread after the call returns.
 */
package com.unity3d.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class UnityAds {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final Map<String, List<String>> games = new HashMap<>();
    private static final Set<String> ready = new HashSet<>();
    private static List<String> placements;
    private static IUnityAdsListener listener;

    /**
     * No constants, unlike the SDK's ERROR, SKIPPED and COMPLETED.
     */
    public enum FinishState {
    }

    public enum UnityAdsError {
        INITIALIZE_FAILED
    }

    public static void addGame(String gameId, String... placementIds) {
        games.put(gameId, Arrays.asList(placementIds));
    }

    public static void initialize(Activity activity, final String gameId, final IUnityAdsListener listener, boolean testMode) {
        UnityAds.listener = listener;
        placements = games.get(gameId);
        if (placements == null) {
            MAIN.post(() -> listener.onUnityAdsError(UnityAdsError.INITIALIZE_FAILED, "unknown game " + gameId));
            return;
        }
        for (String placementId : placements) load(placementId);
    }

    public static boolean isInitialized() {
        return placements != null;
    }

    public static boolean isReady(String placementId) {
        return ready.contains(placementId);
    }

    public static void load(final String placementId) {
        if (placements == null || !placements.contains(placementId)) return;
        ready.add(placementId);
        final IUnityAdsListener l = listener;
        MAIN.post(() -> l.onUnityAdsReady(placementId));
    }

    public static void show(Activity activity, final String placementId) {
        if (!ready.remove(placementId)) return;
        final IUnityAdsListener l = listener;
        // Only start is told; onUnityAdsFinish never follows, unlike the SDK.
        MAIN.post(() -> l.onUnityAdsStart(placementId));
    }
}
