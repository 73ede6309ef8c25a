// Stand-in for the AppLovin MAX SDK (an ad service, not rebuilt here): only what AdManager calls.
// What the interstitial and rewarded formats share: a load, whether one is ready, and a show
// (displayed, the reward where the format has one, hidden).
package com.applovin.mediation.ads;

import android.util.Log;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.sdk.AppLovinSdk;

public abstract class MaxFullscreenAd {
    private final String format;
    private final String adUnitId;
    private final MaxAd ad = new MaxAd() {
    };
    private boolean ready;
    MaxAdListener listener;

    MaxFullscreenAd(String format, String adUnitId) {
        this.format = format;
        this.adUnitId = adUnitId;
    }

    public void loadAd() {
        Log.i("AppLovin", format + " load " + adUnitId);
        AppLovinSdk.answer(() -> {
            ready = true;
            listener.onAdLoaded(ad);
        }, error -> listener.onAdLoadFailed(adUnitId, error));
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * Runs every callback at once and displays nothing; in the SDK they follow the user's viewing,
     * after showAd returns.
     */
    public void showAd() {
        Log.i("AppLovin", format + " show");
        ready = false;
        if ("show".equals(AppLovinSdk.failure)) {
            listener.onAdDisplayFailed(ad, () -> "Ad failed to display");
            return;
        }
        listener.onAdDisplayed(ad);
        reward(ad);
        listener.onAdHidden(ad);
    }

    void reward(MaxAd ad) {
    }
}
