/*
 * Picks one ad network by AppConfig when constructed, starts loading, and then routes isLoaded and
 * show to that network's adapter. On the own-server path the app's callback is wrapped, so
 * readiness is set on the dialog controller before the app hears onAdLoaded.
 */
package me.garrevo.cheshmakplussdk.advertise;

import android.app.Activity;

import me.garrevo.cheshmakplussdk.core.AppConfig;

/**
 * An interstitial, loaded on creation through the interstitial network that AppConfig names:
 * "chsh" the SDK's own server, "ch" Chartboost, "is" IronSource or "un" Unity.
 */
public class GarrevoInterstitialAd {
    private final Activity activity;
    private final InterstitialCallback callback;
    private AdDialogController own;
    private ChartboostAdapter chartboost;
    private IronSourceAds ironSource;
    private UnityAdsManager unity;

    public GarrevoInterstitialAd(Activity activity, final InterstitialCallback callback) {
        this.activity = activity;
        AdEventListener listener = new AdEventLogger();
        // A value matching no case creates no adapter. isLoaded then returns false and show does
        // nothing.
        switch (AppConfig.getInstance().getInterstitialNetwork()) {
            case "chsh":
                own = new AdDialogController();
                // The own dialog is ready to show once its content has loaded.
                this.callback = new InterstitialCallback() {
                    @Override
                    public void onAdLoaded() {
                        own.isReady = true;
                        if (callback != null) callback.onAdLoaded();
                    }

                    @Override
                    public void onAdOpened() {
                        if (callback != null) callback.onAdOpened();
                    }

                    @Override
                    public void onAdClosed() {
                        if (callback != null) callback.onAdClosed();
                    }
                };
                own.loadInterstitial(activity, this.callback, listener);
                // Returns early because this.callback already holds the wrapper. Falling through
                // to the last line would assign the final field a second time.
                return;
            case "ch":
                chartboost = new ChartboostAdapter();
                chartboost.loadInterstitial(activity, callback, listener);
                break;
            case "is":
                ironSource = new IronSourceAds();
                ironSource.createInterstitial(activity, callback, listener);
                break;
            case "un":
                unity = new UnityAdsManager();
                unity.loadInterstitial(activity, callback, listener);
                break;
        }
        this.callback = callback;
    }

    public boolean isLoaded() {
        // The constructor sets at most one adapter, so the first non-null field decides. The
        // wrapper callback, not the app's, is passed on the own-server path.
        if (own != null) return own.isInterstitialReady(activity, callback);
        if (chartboost != null) return chartboost.isInterstitialReady(activity, callback);
        if (ironSource != null) return ironSource.isInterstitialReady(activity, callback);
        return unity != null && unity.isInterstitialReady(activity, callback);
    }

    public void show() {
        if (own != null) own.showInterstitial(activity, callback);
        if (chartboost != null) chartboost.showInterstitial(activity, callback);
        // The IronSource show call takes no activity, unlike the other adapters.
        if (ironSource != null) ironSource.showInterstitial(callback);
        if (unity != null) unity.showInterstitial(activity, callback);
    }
}
