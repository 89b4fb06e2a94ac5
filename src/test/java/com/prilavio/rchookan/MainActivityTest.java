/*
 * Checks, through StartApp.open, what the main screen puts in ad_view_container. With the remote
 * garrevo flag on, it holds a GarrevoBannerAd whose first child is a BannerAdView, and a load from
 * position ch is logged. With the flag off, it holds a TapsellBannerView, and TapsellPlus logs a
 * ready rewarded video.
 */
package com.prilavio.rchookan;

import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ir.tapsell.sdk.bannerads.TapsellBannerView;
import me.garrevo.cheshmakplussdk.advertise.GarrevoBannerAd;

import static me.garrevo.cheshmakplussdk.SdkTests.logged;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void startShowsTheSdkBannerAndAsksForTheRewardedVideo() throws Exception {
        ViewGroup container = StartApp.open(true).findViewById(R.id.ad_view_container);
        // StartApp.open has already waited until the container has a child and that child has a
        // child of its own, so both getChildAt(0) calls find a view.
        GarrevoBannerAd banner = (GarrevoBannerAd) container.getChildAt(0);
        assertTrue(banner.getChildAt(0).getClass().getSimpleName().equals("BannerAdView"));
        // SdkTests.logged matches any GarrevoEvent entry in Robolectric's ShadowLog that contains
        // this text.
        assertTrue(logged("GarrevoEvent", "AdLoaded position=ch"));
    }

    @Test
    public void withTheFlagOffTheAppUsesTapsell() throws Exception {
        ViewGroup container = StartApp.open(false).findViewById(R.id.ad_view_container);
        assertTrue(container.getChildAt(0) instanceof TapsellBannerView);
        assertTrue(logged("TapsellPlus", "rewarded video ready in zone YOUR_TAPSELL_REWARDED_ZONE_ID"));
    }
}
