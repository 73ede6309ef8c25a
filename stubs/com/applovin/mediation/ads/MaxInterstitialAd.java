// Stand-in for the AppLovin MAX SDK (an ad service, not rebuilt here): only what AdManager calls.
package com.applovin.mediation.ads;

import android.app.Activity;

import com.applovin.mediation.MaxAdListener;

public class MaxInterstitialAd extends MaxFullscreenAd {
    /**
     * The activity is ignored here.
     */
    public MaxInterstitialAd(String adUnitId, Activity activity) {
        super("interstitial", adUnitId);
    }

    public void setListener(MaxAdListener listener) {
        this.listener = listener;
    }
}
