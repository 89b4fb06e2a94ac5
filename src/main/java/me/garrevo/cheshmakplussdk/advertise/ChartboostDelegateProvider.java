package me.garrevo.cheshmakplussdk.advertise;

import com.chartboost.sdk.ChartboostDelegate;
import com.chartboost.sdk.Model.CBError;

import me.garrevo.cheshmakplussdk.core.GarrevoSettings;
import me.garrevo.cheshmakplussdk.core.TimeProvider;
import me.garrevo.cheshmakplussdk.core.log.LogConstants;
import me.garrevo.cheshmakplussdk.core.log.LogHelper;

import org.json.JSONObject;

/**
 * Lazy singleton without synchronization; it keeps the most recent callbacks for the delegates it
 * creates.
 */
public class ChartboostDelegateProvider {
    private static ChartboostDelegateProvider instance;
    private InterstitialCallback interstitialCallback;
    private RewardedCallback rewardedCallback;

    private ChartboostDelegateProvider() {
    }

    public static ChartboostDelegateProvider getInstance() {
        if (instance == null) {
            instance = new ChartboostDelegateProvider();
        }
        return instance;
    }


    /**
     * Stores the callbacks on the shared provider, not in the delegate. Older delegates therefore
     * report to the latest callbacks, and a null callback keeps the earlier ones.
     */
    public ChartboostDelegate createDelegate(Object callback, final AdEventListener listener, final long startTime){
        if (callback != null) {
            if (callback instanceof InterstitialCallback) {
                interstitialCallback = (InterstitialCallback) callback;
            }
            if (callback instanceof RewardedCallback) {
                rewardedCallback = (RewardedCallback) callback;
            }
        }
        // The listener and startTime are captured per delegate, unlike the callbacks.
        return new ChartboostDelegate() {
            /**
             * Called after an interstitial has been loaded from the Chartboost API
             * servers and cached locally.
             *
             * @param location
             *            The location for the Chartboost impression type.
             */
            @Override
            public void didCacheInterstitial(String location) {
                super.didCacheInterstitial(location);

                if(interstitialCallback!=null){
                    interstitialCallback.onAdLoaded();
                }
                // The cast picks the JSONObject overload; the String overload would also accept a
                // bare null.
                if(listener!=null)listener.logEvent("ch",(JSONObject)null);

            }

            @Override
            public void didCacheRewardedVideo(String location) {
                super.didCacheRewardedVideo(location);

                if(rewardedCallback!=null){
                    rewardedCallback.onRewardedVideoAdLoaded();
                }

                if(listener!=null)listener.logEvent("ch",(JSONObject)null);

            }

            /**
             * Called after a visible Chartboost interstitial has been clicked by the
             * user.
             *
             * @param location
             *            The location for the Chartboost impression type.
             **/
            @Override
            public void didClickInterstitial(String location) {
                super.didClickInterstitial(location);

                if(listener!=null)listener.logClick("ch",null);

            }

            @Override
            public void didClickRewardedVideo(String location) {
                super.didClickRewardedVideo(location);

                if(listener!=null)listener.logClick("ch",null);
            }

            /**
             * Called after a visible Chartboost interstitial has been closed by the
             * user.
             *
             * @param location
             *            The location for the Chartboost impression type.
             **/
            @Override
            public void didCloseInterstitial(String location) {
                super.didCloseInterstitial(location);
            }

            @Override
            public void didCloseRewardedVideo(String location) {
                super.didCloseRewardedVideo(location);
                if(rewardedCallback!=null){
                    rewardedCallback.onRewardedVideoAdClosed();
                }
            }

            /**
             * Called after a rewarded video completes playing. This callback will be
             * called every time a video is watched, even if it has been watched before.
             *
             * @param location
             *            The location for the Chartboost impression type.
             * @param reward
             */
            @Override
            public void didCompleteRewardedVideo(String location, int reward) {
                super.didCompleteRewardedVideo(location, reward);
            }

            /**
             * Called before an interstitial is closed. The interstitial may have /
             * already been closed at the time the delegate callback is received.
             *
             * @param location
             *            The location for the Chartboost impression type.
             **/
            @Override
            public void didDismissInterstitial(String location) {
                // The callback runs before the superclass call, because the interstitial may
                // already be closed by now.
                if(interstitialCallback!=null){
                    interstitialCallback.onAdClosed();
                }
                super.didDismissInterstitial(location);
            }

            @Override
            public void didDismissRewardedVideo(String location) {
                super.didDismissRewardedVideo(location);
            }

            /**
             * Called after a visible Chartboost interstitial has been displayed to the
             * user.
             *
             * @param location
             *            The location for the Chartboost impression type.
             **/
            @Override
            public void didDisplayInterstitial(String location) {
                super.didDisplayInterstitial(location);

                if(interstitialCallback!=null){
                    interstitialCallback.onAdOpened();
                }

                //increment adv cnt
                GarrevoSettings.getInstance().setInterstitialShowCount(GarrevoSettings.getInstance().getInterstitialShowCount()+1);
                // The one-argument logEvent is used for a successful display.
                if(listener!=null)listener.logEvent("ch");
            }

            @Override
            public void didDisplayRewardedVideo(String location) {
                super.didDisplayRewardedVideo(location);

                if(rewardedCallback!=null){
                    rewardedCallback.onRewardedVideoAdOpened();
                }

                if(listener!=null)listener.logEvent("ch");
            }

            /**
             * Called after a click has failed to be recorded by the Chartboost API
             * servers.
             *
             * Refer to CBClickError.java for more information regarding click errors
             * that may occur.
             *
             * @param location
             *            The location for the Chartboost impression type.
             * @param error
             *            The cause for the failure, may be null.
             **/
            @Override
            public void didFailToRecordClick(String location, CBError.CBClickError error) {
                super.didFailToRecordClick(location, error);
            }

            /**
             * Called after an interstitial has failed to loaded from the Chartboost API
             * servers and cached locally.
             *
             * Refer to CBImpressionError.java for more information regarding loading
             * errors that may occur.
             *
             * @param location
             *            The location for the Chartboost impression type.
             * @param error
             *            The cause for the failure, may be null.
             **/
            @Override
            public void didFailToLoadInterstitial(String location, CBError.CBImpressionError error) {
                super.didFailToLoadInterstitial(location, error);
                // Load failures are logged with the error's text, "null" when the SDK gave none.
                if(listener!=null)listener.logEvent("ch",String.valueOf(error));
            }

            @Override
            public void didFailToLoadRewardedVideo(String location, CBError.CBImpressionError error) {
                super.didFailToLoadRewardedVideo(location, error);
                if(listener!=null)listener.logEvent("ch",String.valueOf(error));
            }


            @Override
            public void didInitialize() {
                super.didInitialize();
            }

            /**
             * Should the app handle the next Interstitial impression? default is true.
             *
             * @param location
             *            The location for the Chartboost impression type.
             **/
            public boolean shouldDisplayInterstitial(String location) {
                if(listener!=null)listener.logEvent("ch",(JSONObject)null);


                LogHelper.logEvent(LogHelper.LogLevel.VERBOSE,
                        LogConstants.AD_NETWORK,
                        LogHelper.toPair("AdNetworkLatency", TimeProvider.currentTime()-startTime),
                        LogHelper.toPair("AdType", "interstitial"),
                        LogHelper.toPair("AdNetworkSuccess", true),
                        LogHelper.toPair("AdNetworkName", "chartboost"));

                return true;
            }

            // Also logs to the listener, but records no latency entry for rewarded video.
            public boolean shouldDisplayRewardedVideo(String location) {
                if(listener!=null)listener.logEvent("ch",(JSONObject)null);

                return true;
            }

            /**
             * Whether or not to allow an interstitial to be cached or displayed.
             *
             * @param location
             *            The location for the Chartboost impression type.
             **/
            public boolean shouldRequestInterstitial(String location) {
                return true;
            }


            /**
             * Called before an interstitial will be displayed on the screen.
             *
             * @param location
             *            The location for the Chartboost impression type.
             **/
            @Override
            public void willDisplayInterstitial(String location) {
                super.willDisplayInterstitial(location);
            }

            @Override
            public void willDisplayVideo(String location) {
                super.willDisplayVideo(location);
            }


        };
    }
}
