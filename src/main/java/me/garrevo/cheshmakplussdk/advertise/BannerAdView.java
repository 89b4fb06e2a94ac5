/*
 * Runs one banner load per view. The constructor sends the request at once, and the answer arrives
 * on a background thread. Each answer is posted to the main looper before it touches the WebView
 * or the container. Events for this view are logged under the position tag "chsh".
 */
package me.garrevo.cheshmakplussdk.advertise;

import android.app.Activity;
import android.util.AttributeSet;

import me.garrevo.cheshmakplussdk.core.log.GarrevoLog;

import org.json.JSONObject;

/**
 * Requests a banner from the SDK's server and shows its content. Once loaded, the container
 * attaches it and tells its BannerCallback; a failed request marks the container failed.
 */
class BannerAdView extends AdViewBase implements AdResponseHandler {
    private final GarrevoBannerAd container;
    private final AdEventListener listener;

    BannerAdView(Activity activity, AttributeSet attrs, final GarrevoBannerAd container, AdEventListener listener) {
        super(activity, attrs, 0, new InterstitialCallback() {
            @Override
            public void onAdLoaded() {
                // Runs at most once, from startTracking. The app's BannerCallback is read here
                // rather than captured, so a callback set after construction still hears the load.
                container.controller.attachBanner(container);
                if (container.getBannerCallback() != null) container.getBannerCallback().onAdLoaded();
            }

            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdClosed() {
            }
        }, listener, null, true);
        this.container = container;
        this.listener = listener;
        setWebViewClient(new AdWebViewClient(activity));
        // The request starts before the constructor returns, so the container must already be
        // usable when it calls this.
        AdRequestManager.getInstance().sendRequest(AdRequestBuilder.createBannerAdBody(activity), this);
    }

    @Override
    public void onSuccessResponse(final String response) {
        // WebView and container calls must run on the main thread, so parsing and loading happen
        // inside the posted task.
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String htmlContent = jsonObject.optString("webviewContent", null);
                    if (htmlContent != null)
                        loadDataWithBaseURL(null, htmlContent, "text/html", "UTF-8", null);
                    String url = jsonObject.optString("webviewURL", null);
                    if (url != null)
                        loadUrl(url);
                    // With neither field, the empty answer is only logged. Unlike
                    // onFailureResponse, this path neither marks the container failed nor calls
                    // onAdFailedToLoad, and the catch below does the same.
                    if (htmlContent == null && url == null) {
                        if (listener != null) listener.logEvent("chsh", "htmlContent or url is null");
                        return;
                    }
                    startTracking();
                } catch (Exception e) {
                    GarrevoLog.error("Adv/Banner", "CallbackFailure", e);
                    if (listener != null) listener.logEvent("chsh", e.getMessage());
                }
            }
        });
    }

    @Override
    public void onFailureResponse(final Exception e) {
        // Logging runs on the calling background thread; only the container and callback updates
        // wait for the main thread.
        GarrevoLog.error("Adv/Banner", "onFailureResponse", e);
        if (listener != null) listener.logEvent("chsh", e.getMessage());
        handler.post(new Runnable() {
            @Override
            public void run() {
                container.setFailed();
                if (container.getBannerCallback() != null) container.getBannerCallback().onAdFailedToLoad();
            }
        });
    }
}
