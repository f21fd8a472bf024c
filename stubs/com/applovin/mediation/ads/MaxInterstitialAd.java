// Stand-in for the AppLovin MAX SDK (an ad service, not rebuilt): no network, no ads.
// Nothing is ever loaded, so it is never ready.
package com.applovin.mediation.ads;

import android.app.Activity;

import com.applovin.mediation.MaxAdListener;

public class MaxInterstitialAd {
    public MaxAdListener listener;

    /**
     * Both arguments are ignored, unlike the SDK.
     */
    public MaxInterstitialAd(String adUnitId, Activity activity) {
    }

    public void setListener(MaxAdListener listener) {
        this.listener = listener;
    }

    public boolean isReady() {
        return false;
    }
}
