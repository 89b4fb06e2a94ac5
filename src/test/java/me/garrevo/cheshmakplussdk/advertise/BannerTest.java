/*
 * Drives GarrevoBannerAd against the local SdkServer. Each test resets state with start, creates
 * the banner in a Robolectric activity, then runs the main looper until the Recorder or the view
 * shows the result. The cases are the SDK's own banner rendered into a BannerAdView, a rejected
 * banner size, a server answer without a banner, and Unity as the banner network, including an
 * activity destroyed before its banner arrives.
 */
package me.garrevo.cheshmakplussdk.advertise;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import me.garrevo.cheshmakplussdk.R;
import me.garrevo.server.SdkServer;

import com.unity3d.ads.UnityAds;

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

@RunWith(RobolectricTestRunner.class)
public class BannerTest {
    /**
     * JUnit makes a new instance for each test, so each test gets a fresh Recorder and events
     * never carry over.
     */
    private final Recorder callback = new Recorder();

    private GarrevoBannerAd placeBanner(Activity activity) {
        // Inflating with no parent returns the layout's root, which must be a GarrevoBannerAd;
        // that root then becomes the whole content view.
        GarrevoBannerAd banner = (GarrevoBannerAd) activity.getLayoutInflater().inflate(R.layout.ad_garrevo_container, null);
        activity.setContentView(banner);
        banner.setCallback(callback);
        return banner;
    }

    @Test
    public void theOwnBannerLoadsFromTheServerIntoTheView() throws Exception {
        start(serverData());
        GarrevoBannerAd banner = placeBanner(activity().get());
        waitFor(() -> callback.events.contains("loaded"));
        BannerAdView view = (BannerAdView) banner.getChildAt(0);
        // shadowOf resolves to the WebView shadow, so the last loadDataWithBaseURL call holds the
        // page the banner rendered, which must contain the served text.
        assertTrue(shadowOf(view).getLastLoadDataWithBaseURL().data.contains("Garrevo banner"));
        assertTrue(logged("GarrevoEvent", "AdImpression position=chsh"));
    }

    @Test
    public void aBannerSizeOtherThanZeroLoadsNothing() throws Exception {
        SdkServer server = start(serverData());
        Activity activity = activity().get();
        // The banner is built straight from an attribute set with banner_size 1 and has no
        // callback, so the failure can only be seen in the event log.
        new GarrevoBannerAd(activity, Robolectric.buildAttributeSet().addAttribute(R.attr.banner_size, "1").build());
        assertTrue(logged("GarrevoEvent", "AdFailure position=chsh error=banner size not valid"));
        // The single request is the settings request made by activity(); the rejected size stops
        // the banner before it asks for an ad.
        assertEquals(1, server.requests.size());
    }

    @Test
    public void aServerWithoutABannerFailsTheBanner() throws Exception {
        JSONObject data = serverData();
        // Dropping the banner entry from the served ads leaves the ad request with nothing to
        // return, which must end in onAdFailedToLoad.
        data.getJSONObject("ads").remove("banner");
        start(data);
        GarrevoBannerAd banner = placeBanner(activity().get());
        waitFor(() -> callback.events.contains("failed"));
        assertTrue(banner.isFailed());
    }

    @Test
    public void aUnityBannerLandsInTheView() throws Exception {
        start(serverData());
        // The meta-data is changed after start and before activity(), so the SDK reads un as the
        // banner network when it sets up.
        setMeta("garrevo.banner_network", "un");
        UnityAds.addGame(meta("garrevo.unity_game_id"), "banner");
        GarrevoBannerAd banner = placeBanner(activity().get());
        waitFor(() -> callback.events.contains("loaded"));
        // The test UnityAds fills the banner with a TextView carrying this text, not a WebView.
        assertEquals("Unity Ads banner", ((TextView) banner.getChildAt(0)).getText().toString());
    }

    @Test
    public void aUnityBannerReadyAfterItsActivityIsDestroyedLoadsNothing() throws Exception {
        start(serverData());
        setMeta("garrevo.banner_network", "un");
        UnityAds.addGame(meta("garrevo.unity_game_id"), "banner");
        ActivityController<Activity> controller = activity();
        GarrevoBannerAd banner = placeBanner(controller.get());
        // The activity is destroyed before the main looper has run. idle then runs whatever was
        // posted, so a Unity answer that comes after destroy must leave the banner empty.
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, banner.getChildCount());
    }
}
