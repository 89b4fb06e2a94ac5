/*
 * Covers GarrevoInterstitialAd and the load guards it shares with GarrevoRewardedAd. The first
 * test shows the SDK's own interstitial in an AlertDialog, checks that a second show inside the
 * interval is refused, then closes the dialog through the page's JavaScript bridge. The others
 * check that advertising switched off at the server, a stopped activity and a missing network each
 * stop the load, with the reason logged.
 */
package me.garrevo.cheshmakplussdk.advertise;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.ViewGroup;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import me.garrevo.cheshmakplussdk.core.GarrevoSettings;

import static me.garrevo.cheshmakplussdk.SdkTests.activity;
import static me.garrevo.cheshmakplussdk.SdkTests.logged;
import static me.garrevo.cheshmakplussdk.SdkTests.serverData;
import static me.garrevo.cheshmakplussdk.SdkTests.start;
import static me.garrevo.cheshmakplussdk.SdkTests.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class InterstitialTest {
    private final Recorder callback = new Recorder();

    @Test
    public void theOwnInterstitialShowsOnceInItsIntervalAndClosesFromThePage() throws Exception {
        start(serverData());
        GarrevoInterstitialAd ad = new GarrevoInterstitialAd(activity().get(), callback);
        waitFor(ad::isLoaded);
        ad.show();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        AdWebView page = (AdWebView) ((ViewGroup) dialog.findViewById(android.R.id.custom)).getChildAt(0);
        // Opening the dialog runs the page's onShow script; the WebView shadow records it as the
        // last loaded URL.
        assertEquals("javascript:onShow()", shadowOf(page).getLastLoadedUrl());
        assertEquals("[loaded, opened]", callback.events.toString());
        // The show is counted in GarrevoSettings, and that count is what the second show is
        // checked against.
        assertEquals(1, GarrevoSettings.getInstance().getInterstitialShowCount());

        // The ad loads again after being shown; waiting for that means the refused second show is
        // down to the interval, not to an empty ad.
        waitFor(ad::isLoaded);
        ad.show();
        // The same dialog and an unchanged count mean no new dialog was opened.
        assertSame(dialog, ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(1, GarrevoSettings.getInstance().getInterstitialShowCount());

        ((AdViewBase.PageBridge) shadowOf(page).getJavascriptInterface("GarrevoAd")).close();
        // The bridge's close is carried out through the main looper, so the dialog still shows
        // until the looper is idled.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void withAdvertisingOffAtTheServerNothingLoads() throws Exception {
        JSONObject data = serverData();
        // Switching advertiseEnabled off for this app key makes the SDK's settings report
        // advertising as disabled.
        data.getJSONObject("apps").getJSONObject("rchookan-app").put("advertiseEnabled", false);
        start(data);
        GarrevoInterstitialAd ad = new GarrevoInterstitialAd(activity().get(), callback);
        // The failure is checked right after the constructor with no waiting, so it is logged
        // while the ad is being created.
        assertTrue(logged("GarrevoEvent", "AdFailure position=chsh error=Advertise not enable"));
        assertFalse(ad.isLoaded());
    }

    @Test
    public void inTheBackgroundOrWithoutAConnectionLoadsAreRefused() throws Exception {
        start(serverData());
        ActivityController<Activity> controller = activity();
        // A stopped activity counts as the app being in the background.
        controller.stop();
        new GarrevoInterstitialAd(controller.get(), callback);
        assertTrue(logged("GarrevoEvent", "AdFailure position=chsh error=app in background"));

        controller.start();
        ConnectivityManager connectivity = (ConnectivityManager) controller.get().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is how the ConnectivityManager shadow reports that there is no
        // connection.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        new GarrevoRewardedAd(controller.get(), callback);
        assertTrue(logged("GarrevoEvent", "AdFailure position=ch error=Garrevo not available"));
        // Neither refused load reaches the callback, so no event is recorded.
        assertTrue(callback.events.isEmpty());
    }
}
