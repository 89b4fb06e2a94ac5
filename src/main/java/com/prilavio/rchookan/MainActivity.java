package com.prilavio.rchookan;

import android.app.Activity;
import android.os.Bundle;

import com.prilavio.rchookan.models.AdsRecoder;

import me.garrevo.cheshmakplussdk.core.GarrevoPlus;

public class MainActivity extends Activity {
    private AdsRecoder adsRecoder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Initialized before any ad object exists; passing false keeps ad requests on the live ad
        // path.
        GarrevoPlus.initialize(this, false);
        adsRecoder = new AdsRecoder(this);
    }

    /**
     * Ads load once the activity has started, since the SDK refuses loads while the app is in the
     * background.
     */
    @Override
    protected void onStart() {
        super.onStart();
        adsRecoder.initBanner();
        adsRecoder.initInterstitial();
    }
}
