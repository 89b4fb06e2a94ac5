/*
 * Places a banner ad into the activity's ad container and prepares or shows a rewarded ad, each
 * through either the Garrevo or the Tapsell API depending on a flag fixed at construction.
 * initBanner must run after the activity's layout is set, since it looks up the container view,
 * and it defers the actual load to the container's message queue. On the Garrevo path,
 * initInterstitial must run before showRewardedAd, which shows only an ad that exists and reports
 * loaded.
 */
package com.prilavio.rchookan.models;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.Display;
import android.widget.FrameLayout;

import com.prilavio.rchookan.R;
import com.prilavio.rchookan.utils.LogUtils;
import com.google.android.gms.ads.AdSize;

import ir.tapsell.plus.AdRequestCallback;
import ir.tapsell.plus.TapsellPlus;
import ir.tapsell.sdk.bannerads.TapsellBannerType;
import ir.tapsell.sdk.bannerads.TapsellBannerView;
import ir.tapsell.sdk.bannerads.TapsellBannerViewEventListener;

import me.garrevo.android.sdk.core.config.GarrevoConfig;
import me.garrevo.cheshmakplussdk.advertise.BannerCallback;
import me.garrevo.cheshmakplussdk.advertise.GarrevoBannerAd;
import me.garrevo.cheshmakplussdk.advertise.GarrevoRewardedAd;

/**
 * Chooses between Garrevo and Tapsell ads once per instance, from a remote config flag read in
 * the constructor. Every load and show call branches on that flag.
 */
public class AdsRecoder {
    private static final String TAG = LogUtils.makeLogTag(AdsRecoder.class);

    private Activity activity;
    private FrameLayout adContainerView;
    private GarrevoRewardedAd garrevoRewardedAd;
    private boolean garrevo;


    public AdsRecoder(Activity activity) {
        this.activity = activity;
        garrevo = GarrevoConfig.getBoolean("garrevo", true);
    }

    /**
     * Sets no fields, so activity stays null and garrevo false; initBanner, initInterstitial's
     * Garrevo branch and getAdSize dereference activity and would throw with this constructor.
     */
    public AdsRecoder() {}


    public void initBanner() {
        adContainerView = activity.findViewById(R.id.ad_view_container);
        // Posting runs loadBanner on a later pass of the main thread's queue, after the container
        // has had a chance to be attached and laid out.
        adContainerView.post(()-> {
            loadBanner();
        });
    }
    public void initInterstitial() {
        if (garrevo) {
            garrevoRewardedAd = new GarrevoRewardedAd(activity);
        } else {
            TapsellPlus.requestRewardedVideo(activity, "YOUR_TAPSELL_REWARDED_ZONE_ID", new AdRequestCallback() {
                @Override
                public void response() {
                    super.response();
                }
            });
        }
    }


    private void showRewardedAd() {
        if (garrevo) {
            // Does nothing if initInterstitial never created the ad or it has not finished
            // loading, so a call made too early is silently dropped.
            if (garrevoRewardedAd != null && garrevoRewardedAd.isLoaded()) {
                garrevoRewardedAd.show();
            }
        } else {
            TapsellPlus.showAd(activity, "YOUR_TAPSELL_REWARDED_ZONE_ID");
        }
    }


    private void loadBanner() {
        // Clears any earlier banner first, so calling this again replaces the ad instead of
        // stacking views in the container.
        adContainerView.removeAllViews();
        if (garrevo) {
            // The layout root must be a GarrevoBannerAd, or this cast fails at runtime.
            GarrevoBannerAd garrevoBannerAd = (GarrevoBannerAd) activity.getLayoutInflater().inflate(R.layout.ad_garrevo_container, null);

            adContainerView.addView(garrevoBannerAd);
            garrevoBannerAd.setCallback(new BannerCallback() {
                @Override
                public void onAdLoaded() {}

                @Override
                public void onAdOpened() {}

                @Override
                public void onAdFailedToLoad() {}

                @Override
                public void onAdClosed() {}
            });
        } else {
            // Inflated with a null parent, so the XML root's layout attributes are ignored and
            // addView gives it the container's default parameters.
            TapsellBannerView adView = (TapsellBannerView) activity.getLayoutInflater().inflate(R.layout.ad_tapsell_container, null);
            adView.loadAd(activity, "YOUR_TAPSELL_BANNER_ZONE_ID", TapsellBannerType.BANNER_320x100);
            adContainerView.addView(adView);
            adView.setEventListener(new TapsellBannerViewEventListener() {
                @Override
                public void onNoAdAvailable() {}

                @Override
                public void onHideBannerView() {}

                @Override
                public void onRequestFilled() {}

                @Override
                public void onError(String s) {}

                @Override
                public void onNoNetwork() {}
            });
        }
    }


    private AdSize getAdSize() {
        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = outMetrics.density;

        // getWidth returns 0 before the container has been laid out, so the full screen width is
        // used instead.
        float adWidthPixels = adContainerView.getWidth();
        if (adWidthPixels == 0) {
            adWidthPixels = outMetrics.widthPixels;
        }

        // Converts pixels to dp: a 1080 px width at density 2.625 gives 411 dp after truncation.
        int adWidth = (int) (adWidthPixels / density);

        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity.getApplicationContext(), adWidth);
    }


}
