/*
 * Builds and starts a banner the moment the layout inflates it, so the context must be an Activity
 * or the cast fails. The chosen network's loader gets this view and an AdEventLogger. On the
 * own-server path the BannerAdView later reports back through controller, setFailed and the
 * callback getter.
 */
package me.garrevo.cheshmakplussdk.advertise;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import me.garrevo.cheshmakplussdk.core.AppConfig;

/**
 * A banner placed from a layout. It reads banner_size and loads itself through the banner network
 * that AppConfig names: "un" Unity, else the SDK's own server.
 */
public class GarrevoBannerAd extends FrameLayout {
    /**
     * Stays null on the Unity path.
     */
    AdDialogController controller;
    private BannerCallback callback;
    private boolean failed;

    public GarrevoBannerAd(Context context, AttributeSet attrs) {
        super(context, attrs);
        Activity activity = (Activity) context;
        AdEventListener listener = new AdEventLogger();
        if ("un".equals(AppConfig.getInstance().getBannerNetwork())) {
            UnityAdsManager unityAdsManager = new UnityAdsManager();
            unityAdsManager.readAttributes(attrs, context);
            unityAdsManager.loadBanner(activity, this, listener);
        } else {
            controller = new AdDialogController();
            controller.readBannerAttributes(attrs, context);
            controller.loadBanner(attrs, this, listener, activity);
        }
    }

    /**
     * Loading starts in the constructor, so the callback must be set soon after inflation to hear
     * the outcome; isFailed still records a failure.
     */
    public void setCallback(BannerCallback callback) {
        this.callback = callback;
    }

    public BannerCallback getBannerCallback() {
        return callback;
    }

    public boolean isFailed() {
        return failed;
    }

    void setFailed() {
        failed = true;
    }
}
