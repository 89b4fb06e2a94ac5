/*
 * Drives the in-house interstitial and banner ads. loadInterstitial checks app state, connectivity
 * and the advertise setting. It then calls prepareInterstitial, which on the UI thread builds an
 * AdWebView (that starts its own request) inside a new fullscreen AlertDialog. showInterstitial
 * applies a minimum interval since the last show, and showInterstitialDialog shows the dialog only
 * while isReady is true and then prepares the next one at once, keeping the shown dialog in
 * previousDialog for the dismiss listener. Banners follow readBannerAttributes, then loadBanner,
 * which builds a BannerAdView, then attachBanner, which puts it in the container.
 */
package me.garrevo.cheshmakplussdk.advertise;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import me.garrevo.cheshmakplussdk.R;
import me.garrevo.cheshmakplussdk.core.AppConfig;
import me.garrevo.cheshmakplussdk.core.AppState;
import me.garrevo.cheshmakplussdk.core.GarrevoSettings;
import me.garrevo.cheshmakplussdk.core.TimeProvider;
import me.garrevo.cheshmakplussdk.core.log.GarrevoLog;
import me.garrevo.cheshmakplussdk.core.utils.ConnectionUtils;

class AdDialogController {
    /**
     * The dialog the next show call displays; it is replaced each time prepareInterstitial runs.
     */
    public AlertDialog dialog;
    /**
     * After a show, this holds the dialog on screen, because the show's own prepare moves it here;
     * the dismiss listener closes this one, not dialog.
     */
    public AlertDialog previousDialog;
    AdWebView webView;
    AdDismissListener dismissListener;
    private long requestTime;
    private AdEventListener listener;
    private BannerAdView bannerView;
    private Activity activity;
    private String logTag="Garrevo Ad";
    /**
     * Starts true, so banners load when no size attribute is given; readBannerAttributes may turn
     * it false.
     */
    private Boolean bannerSizeValid=true;
    /**
     * Gate for showInterstitialDialog; it is cleared when a new dialog is prepared and again after
     * each show.
     */
    boolean isReady=false;

    private Boolean isZeroSize(String size){return "0".equals(size);}

    private void prepareInterstitial(final Activity activity, final InterstitialCallback callback, final AdEventListener listener){
        // A new listener is made on every prepare; it closes previousDialog through runOnUiThread,
        // so the dismissal runs on the UI thread whichever thread calls onDismiss.
        dismissListener=new AdDismissListener(){
            @Override
            public void onDismiss() {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        previousDialog.dismiss();
                    }
                });
            }
        };

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // If the activity has no resources, no new web view is built and the new dialog
                // below gets the earlier webView instance.
                if(activity!=null && activity.getResources()!=null)
                    webView=new AdWebView(activity,callback,listener,dismissListener);

                isReady=false;

                // Keeps the dialog being replaced so the dismiss listener can still close it after
                // the new one exists.
                if (dialog != null) previousDialog = dialog;

                dialog = new AlertDialog
                        .Builder(activity,android.R.style.Theme_DeviceDefault_NoActionBar_Fullscreen)
                        .create();

                // Back-press cancel reports onAdClosed; a dismiss through dismissListener calls
                // dismiss(), which does not trigger this cancel listener.
                dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        if(callback!=null)callback.onAdClosed();
                        GarrevoLog.debug(logTag,"interstitial onAdClosed");
                    }
                });

                // Zero spacing on all sides so the web view fills the fullscreen dialog.
                dialog.setView(webView,0,0,0,0);
            }
        });
    }

    private void showInterstitialDialog(final Activity activity, final InterstitialCallback callback){
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A show before isReady is set is dropped silently, with no callback.
                if (dialog != null && isReady) {
                    dialog.show();
                    GarrevoLog.debug(logTag,"interstitial AdShow");
                    // Tells the page it is visible by calling its onShow JavaScript function.
                    webView.loadUrl("javascript:onShow()");

                    webView.startTracking();
                    //reset webview padding
                    webView.setPadding(0,0,0,0);

                    if(callback!=null)callback.onAdOpened();

                    //increment adv cnt
                    GarrevoSettings.getInstance().setInterstitialShowCount(GarrevoSettings.getInstance().getInterstitialShowCount()+1);
                    isReady=false;

                    // Already on the UI thread, so this builds the next web view and dialog at
                    // once and moves the shown dialog into previousDialog.
                    prepareInterstitial(activity,callback,listener);
                }
            }
        });
    }

    void showInterstitial(final Activity context, InterstitialCallback callback) {
        // Returns silently until loadInterstitial has built a web view.
        if(webView==null)return;
        GarrevoSettings settings= GarrevoSettings.getInstance();

        // Rate limit: with last show 1000, now 1500 and interval 600, 500 < 600 and the call is
        // dropped; a stored time of 0 means no show yet and never blocks.
        if(settings.getLastInterstitialShowTime()!=0 && TimeProvider.currentTime()-settings.getLastInterstitialShowTime()<AppConfig.getInstance().getInterstitialInterval()){
            GarrevoLog.debug("Interstitial","limit show");
            return;
        }

        showInterstitialDialog(context,callback);
    }

    void loadInterstitial(final Activity context, InterstitialCallback callback, AdEventListener listener) {

        //store ad request time
        requestTime= TimeProvider.currentTime();

        //check app state and Garrevo availability
        if (AppState.isInBackground() || !ConnectionUtils.isAvailable()) {
            // When both conditions hold, the background message is the one logged.
            if (listener != null) listener.logEvent("chsh",AppState.isInBackground()?"app in background":"Garrevo not available");
            return;
        }

        //check for garrevo adv state
        if (!GarrevoSettings.getInstance(context).isAdvertiseEnabled()) {
            if (listener != null) listener.logEvent("chsh","Advertise not enable");
            return;
        }

        // Stored only after the checks pass; showInterstitialDialog passes it on when it prepares
        // the next ad.
        this.listener=listener;

        prepareInterstitial(context, callback,listener);

    }

    void readBannerAttributes(AttributeSet attrs, Context context){
        TypedArray bannerAttributes = context.obtainStyledAttributes(attrs, R.styleable.GarrevoBannerAd);

        String bannerSize = bannerAttributes.getString(R.styleable.GarrevoBannerAd_banner_size);
        // An absent or empty attribute leaves the flag as is; any other value sets it true only
        // when it is exactly "0".
        if(bannerSize!=null && !bannerSize.equals(""))
            bannerSizeValid=isZeroSize(bannerSize);
        // The TypedArray is returned to the pool here, after its only read.
        bannerAttributes.recycle();
    }

    void loadBanner(final AttributeSet attrs, final GarrevoBannerAd container, final AdEventListener listener, final Activity activity){

        //check app state, Garrevo availability and banner size
        if ( AppState.isInBackground() || !ConnectionUtils.isAvailable() || !bannerSizeValid){
            // Message priority: background first, then invalid size, then connectivity.
            if (listener != null) listener.logEvent("chsh",AppState.isInBackground()?"app in background":!bannerSizeValid?"banner size not valid":"Garrevo not available");
            return;
        }

        // attachBanner uses this activity to reach the UI thread, so it needs a prior loadBanner
        // that passed the checks.
        this.activity=activity;

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The container is cleared before building, so an earlier banner is gone even if
                // no new one is created.
                container.removeAllViews();
                if(activity!=null && activity.getResources()!=null)
                    bannerView=new BannerAdView(activity,attrs,container,listener);

            }
        });
    }

    void attachBanner(final GarrevoBannerAd container){
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(container!=null && bannerView!=null)container.removeAllViews();
                container.addView(bannerView);
                GarrevoLog.debug(logTag,"banner add to View");
            }
        });
    }

    /**
     * Reports only the isReady flag, which is false from each prepare until something sets it.
     */
    boolean isInterstitialReady(Activity context, InterstitialCallback callback){return isReady;}

}
