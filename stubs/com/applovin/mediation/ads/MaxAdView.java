// Stand-in for the AppLovin MAX SDK (an ad service, not rebuilt here): only what AdManager calls.
package com.applovin.mediation.ads;

import android.app.Activity;
import android.util.Log;
import android.view.View;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.sdk.AppLovinSdk;

public class MaxAdView extends View {
    private final String adUnitId;
    private MaxAdViewAdListener listener;

    public MaxAdView(String adUnitId, Activity activity) {
        super(activity);
        this.adUnitId = adUnitId;
    }

    public void setListener(MaxAdViewAdListener listener) {
        this.listener = listener;
    }

    /**
     * Loads once per call in this stub; the SDK's banner also auto-refreshes by default.
     */
    public void loadAd() {
        Log.i("AppLovin", "banner load " + adUnitId);
        AppLovinSdk.answer(() -> listener.onAdLoaded(new MaxAd() {
        }), error -> listener.onAdLoadFailed(adUnitId, error));
    }
}
