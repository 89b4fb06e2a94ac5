package me.garrevo.cheshmakplussdk.advertise;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Opens the links the user taps in an ad outside it, in the app that handles them.
 */
class AdWebViewClient extends WebViewClient {
    private final Activity activity;

    AdWebViewClient(Activity activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Every navigation the page starts goes to another app. Returning true stops the WebView
        // from loading it itself.
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        return true;
    }
}
