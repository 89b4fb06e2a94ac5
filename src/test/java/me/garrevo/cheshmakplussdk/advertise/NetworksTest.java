/*
 * Each network test resets state and points both the interstitial and the rewarded network
 * settings at one network code. It registers the Unity game and placements read from the manifest,
 * then loads and shows each ad type, waiting until its Recorder hears opened. Two more tests call
 * a Chartboost delegate directly with a null error, and check that a Unity rewarded video
 * requested before it is ready is logged once it loads.
 */
package me.garrevo.cheshmakplussdk.advertise;

import android.app.Activity;
import android.os.Looper;

import com.chartboost.sdk.ChartboostDelegate;
import com.unity3d.ads.UnityAds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import static me.garrevo.cheshmakplussdk.SdkTests.activity;
import static me.garrevo.cheshmakplussdk.SdkTests.logged;
import static me.garrevo.cheshmakplussdk.SdkTests.meta;
import static me.garrevo.cheshmakplussdk.SdkTests.serverData;
import static me.garrevo.cheshmakplussdk.SdkTests.setMeta;
import static me.garrevo.cheshmakplussdk.SdkTests.start;
import static me.garrevo.cheshmakplussdk.SdkTests.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** An interstitial and a rewarded video through each outside network load and show. */
@RunWith(RobolectricTestRunner.class)
public class NetworksTest {
    private void loadAndShowThrough(String network) throws Exception {
        start(serverData());
        setMeta("garrevo.interstitial_network", network);
        setMeta("garrevo.rewarded_network", network);
        // The placements are read back from the manifest, so any values a test sets beforehand are
        // the ones registered.
        UnityAds.addGame(meta("garrevo.unity_game_id"), meta("garrevo.unity_interstitial_placement"), meta("garrevo.unity_rewarded_placement"));
        Activity activity = activity().get();

        final Recorder interstitialCallback = new Recorder();
        GarrevoInterstitialAd interstitial = new GarrevoInterstitialAd(activity, interstitialCallback);
        waitFor(interstitial::isLoaded);
        interstitial.show();
        // Network ads report the show later through the main looper, as the Chartboost class posts
        // didDisplay, so the test waits for opened instead of checking right after show.
        waitFor(() -> interstitialCallback.events.contains("opened"));

        final Recorder rewardedCallback = new Recorder();
        GarrevoRewardedAd rewarded = new GarrevoRewardedAd(activity, rewardedCallback);
        waitFor(rewarded::isLoaded);
        rewarded.show();
        waitFor(() -> rewardedCallback.events.contains("opened"));
    }

    @Test
    public void chartboost() throws Exception {
        loadAndShowThrough("ch");
    }

    @Test
    public void ironSource() throws Exception {
        loadAndShowThrough("is");
    }

    @Test
    public void unity() throws Exception {
        // These names are set before loadAndShowThrough registers them, so the Unity path must use
        // the configured placements for the ads to load.
        setMeta("garrevo.unity_interstitial_placement", "level-end");
        setMeta("garrevo.unity_rewarded_placement", "bonus");
        loadAndShowThrough("un");
    }

    @Test
    public void aChartboostLoadFailureWithoutAnErrorIsLogged() throws Exception {
        start(serverData());
        activity();
        // activity() runs first so the SDK is initialized with ready settings before the provider
        // builds a delegate.
        ChartboostDelegate delegate = ChartboostDelegateProvider.getInstance().createDelegate(null, new AdEventLogger(), 0);
        delegate.didFailToLoadInterstitial("Default", null);
        delegate.didFailToLoadRewardedVideo("Default", null);
        // A null CBError still logs one AdFailure per call with the error written as null, so
        // exactly two entries match.
        assertEquals(2, ShadowLog.getLogsForTag("GarrevoEvent").stream().filter(item -> item.msg.equals("AdFailure position=ch error=null")).count());
    }

    @Test
    public void aUnityRewardedVideoAskedForFirstIsLoggedWhenReady() throws Exception {
        start(serverData());
        setMeta("garrevo.rewarded_network", "un");
        // Only a video placement is registered, and the rewarded ad gets no callback, so the check
        // rests on the log alone.
        UnityAds.addGame(meta("garrevo.unity_game_id"), "video");
        GarrevoRewardedAd rewarded = new GarrevoRewardedAd(activity().get(), null);
        waitFor(rewarded::isLoaded);
        // The extra idle runs work posted after the load, where the AdLoaded entry for un is
        // written.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(logged("GarrevoEvent", "AdLoaded position=un"));
    }
}
