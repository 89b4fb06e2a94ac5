/*
 * Stand-in for the Unity Ads SDK's banners (see UnityAds): a loaded banner is a plain placeholder
 * view, handed to the banner listener on the main thread after the call returns.
 */
package com.unity3d.services.banners;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;

import com.unity3d.services.banners.view.BannerPosition;

public class UnityBanners {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static IUnityBannerListener bannerListener;

    public static void setBannerListener(IUnityBannerListener listener) {
        bannerListener = listener;
    }

    /**
     * The position is ignored here, unlike the SDK, which places the banner there.
     */
    public static void setBannerPosition(BannerPosition position) {
    }

    public static void loadBanner(Activity activity, final String placementId) {
        final TextView banner = new TextView(activity);
        banner.setText("Unity Ads banner");
        banner.setGravity(Gravity.CENTER);
        banner.setTextColor(Color.WHITE);
        banner.setBackgroundColor(Color.rgb(34, 34, 34));
        banner.setMinHeight((int) (50 * activity.getResources().getDisplayMetrics().density));
        MAIN.post(() -> {
            if (bannerListener != null) bannerListener.onUnityBannerLoaded(placementId, banner);
        });
    }
}
