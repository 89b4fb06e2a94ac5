/*
 * Stand-in for the Google Mobile Ads SDK's banner size, which no registry here serves as a jar.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class AdSize {
    private final int width;
    private final int height;

    private AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /**
     * A banner as wide as given, in dp, and a sixth as high, at least 50 dp.
     */
    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
        // Ignores context; width 320 gives height 53.
        return new AdSize(width, Math.max(50, width / 6));
    }
}
