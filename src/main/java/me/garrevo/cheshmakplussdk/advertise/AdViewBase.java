package me.garrevo.cheshmakplussdk.advertise;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

/**
 * The WebView that shows an ad. JavaScript is on; an interstitial's page can close itself by
 * calling GarrevoAd.close().
 */
class AdViewBase extends WebView {
    /**
     * Bound to the main looper. Server answers arrive on a background thread and are posted here
     * before they touch the view.
     */
    final Handler handler = new Handler(Looper.getMainLooper());
    private final InterstitialCallback callback;
    private final AdEventListener listener;
    /**
     * Each flag is set once and never cleared, so a view reports its load and its impression at
     * most once.
     */
    private boolean loadReported;
    private boolean impressionReported;

    AdViewBase(Context context, AttributeSet attrs, int defStyle, InterstitialCallback callback,
               AdEventListener listener, final AdDismissListener dismissListener, boolean banner) {
        super(context, attrs, defStyle);
        this.callback = callback;
        this.listener = listener;
        getSettings().setJavaScriptEnabled(true);
        // Banners pass a null dismiss listener, so only interstitials get the bridge a page can
        // close through.
        if (!banner) {
            addJavascriptInterface(new PageBridge(dismissListener), "GarrevoAd");
        }
    }

    int[] getSize() {
        return new int[]{getWidth(), getHeight()};
    }

    /**
     * Called once the ad's content is in place: tells the callback it loaded, once, and reports
     * the impression once the view is on screen.
     */
    void startTracking() {
        if (!loadReported) {
            loadReported = true;
            if (callback != null) callback.onAdLoaded();
        }
        reportImpression();
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // This covers a load that finished while the view was hidden. startTracking covers the
        // reverse order.
        if (visibility == VISIBLE) reportImpression();
    }

    private void reportImpression() {
        if (loadReported && !impressionReported && isShown()) {
            impressionReported = true;
            if (listener != null) listener.logEvent("chsh");
        }
    }

    static class PageBridge {
        private final AdDismissListener dismissListener;

        PageBridge(AdDismissListener dismissListener) {
            this.dismissListener = dismissListener;
        }

        @JavascriptInterface
        public void close() {
            dismissListener.onDismiss();
        }
    }
}
