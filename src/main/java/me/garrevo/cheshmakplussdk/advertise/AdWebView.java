/*
 * Implements the interstitial ad content. The constructor stores the callbacks and then calls
 * loadAd, which sends an interstitial request body through AdRequestManager with this view as the
 * response handler. A successful response is posted through handler and parsed; its optional
 * config block sets caching, client, colors and scrolling, and the inline HTML and/or URL it
 * carries are loaded before tracking starts. Failures at either stage are reported to the listener
 * under the "chsh" position.
 */
package me.garrevo.cheshmakplussdk.advertise;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import me.garrevo.cheshmakplussdk.core.log.GarrevoLog;

import org.json.JSONObject;

/*
    download and show interstitial
 */
public class AdWebView extends AdViewBase implements SharedPreferences.OnSharedPreferenceChangeListener, AdResponseHandler {
    
    private InterstitialCallback interstitialCallback;
    private AdEventListener listener;
    private String logTag="Garrevo Ad";
    private Activity activity;
    AdDismissListener dismissListener;

    public AdWebView(Activity context, InterstitialCallback callback, AdEventListener listener, AdDismissListener dismissListener){
        super(context, null, 0,callback,listener,dismissListener,false);
        this.interstitialCallback=callback;
        this.listener=listener;
        this.activity=context;
        this.dismissListener=dismissListener;
        // Runs after the fields are set, so listener and the callbacks are in place when a
        // response arrives.
        loadAd();
    }



    /**
     * Keys read: bgc background color, osm overscroll mode, sbs scrollbar style, sbe scrollbars
     * enabled (default false) and ce cached content allowed (default true).
     */
    private void setWebViewConfig(JSONObject config){
        WebViewClient adWebviewClient;
        int backgroundColor=config.optInt("bgc",0);
        int overScrollMode=config.optInt("osm",0);
        int scrollbarStyle=config.optInt("sbs",0);
        boolean scrollbarEnabled=config.optBoolean("sbe",false);
        boolean allowCachedContent=config.optBoolean("ce",true);

        // With caching off, disk and memory cache and history are cleared, the app cache is
        // disabled and every load bypasses the cache; a plain WebViewClient that only logs
        // replaces AdWebViewClient.
        if(!allowCachedContent) {
            //set webview client
            clearCache(true);
            clearHistory();
            getSettings().setAppCacheEnabled(false);
            getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

            adWebviewClient=new WebViewClient(){
                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    GarrevoLog.debug(logTag,"interstitial onPageLoadFinished");
                }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                    GarrevoLog.debug(logTag,"interstitial onPageLoadStarted");
                }
            };
        }
        else {
            // clearCache(false) clears only the in-memory cache, so disk-cached content can still
            // be reused.
            clearCache(false);
            getSettings().setAppCacheEnabled(true);
            getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);

            adWebviewClient=new AdWebViewClient(activity) {
                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    GarrevoLog.debug(logTag,"interstitial onPageLoadFinished");
                }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                    GarrevoLog.debug(logTag,"interstitial onPageLoadStarted");
                }
            };
        }

        setWebViewClient(adWebviewClient);

        // The three style keys apply only when present, so a missing key keeps the view's current
        // value instead of forcing the default 0.
        if(config.has("bgc"))
            //set background color
            setBackgroundColor(backgroundColor);

        if(config.has("osm"))
            //set overscroll mode
            setOverScrollMode(overScrollMode);

        if(config.has("sbs"))
            //set scrollbar style
            setScrollBarStyle(scrollbarStyle);

        //set scrollbar state
        if(scrollbarEnabled){
            setVerticalScrollBarEnabled(true);
            setHorizontalScrollBarEnabled(true);
        }
        else{
            // Consumes only move events, so dragging cannot scroll; taps and other events return
            // false and reach the page.
            setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return (event.getAction() == MotionEvent.ACTION_MOVE);
                }
            });

            setVerticalScrollBarEnabled(false);
            setHorizontalScrollBarEnabled(false);
        }
    }

    @Override
    public void onFailureResponse(Exception e) {
        GarrevoLog.error("Adv/Banner","onFailureResponse", e);
        if (listener != null) {
            listener.logEvent("chsh", e.getMessage());
        }
    }

    @Override
    public void onSuccessResponse(final String response) {

        // A null response is dropped with no report; otherwise the parsing and view changes run as
        // a Runnable posted through handler.
        if(response!=null)handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject jsonObject = new JSONObject(response);

                    //get webview config attributes
                    if(jsonObject.has("config")){
                        setWebViewConfig(jsonObject.getJSONObject("config"));
                    }

                    //load html content
                    String htmlContent=jsonObject.optString("webviewContent",null);
                    // When both content and URL are present, both loads are issued in order, and
                    // the URL is loaded last.
                    if(htmlContent!=null)
                        loadDataWithBaseURL(null,htmlContent, "text/html", "UTF-8", null);

                    //load url
                    String url=jsonObject.optString("webviewURL",null);
                    if(url!=null)
                        loadUrl(url);

                    // With neither field present, the failure is reported and the method returns
                    // before tracking starts or the view is made visible.
                    if(htmlContent==null && url==null){
                        if (listener != null) listener.logEvent("chsh","htmlContent or url is null");
                        return;
                    }

                    startTracking();
                    setVisibility(VISIBLE);

                } catch (Exception e) {
                    // Malformed JSON or a config value that is not an object ends here and is
                    // reported with its message.
                    GarrevoLog.error("Adv/Banner","CallbackFailure", e);
                    if (listener != null) listener.logEvent("chsh", e.getMessage());
                }
            }
        });
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {

    }

    void loadAd(){
        AdRequestManager.getInstance().sendRequest(AdRequestBuilder.createInterstitialAdBody(getContext()), this);
    }

    @Override
    public int[] getSize(){
        return new int[]{-1,-1};
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }
}
