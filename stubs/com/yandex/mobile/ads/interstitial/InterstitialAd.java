// Stand-in for the Yandex Mobile Ads SDK (an ad service, not rebuilt here): only what AdManager calls.
package com.yandex.mobile.ads.interstitial;

import android.content.Context;
import android.util.Log;

import com.yandex.mobile.ads.common.AdRequest;

public class InterstitialAd {
    private String adUnitId;
    private InterstitialAdEventListener listener;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setInterstitialAdEventListener(InterstitialAdEventListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        Log.i("Yandex", "interstitial load " + adUnitId);
        AdRequest.answer(() -> {
            loaded = true;
            listener.onAdLoaded();
        }, error -> listener.onAdFailedToLoad(error));
    }

    public boolean isLoaded() {
        return loaded;
    }

    /**
     * Fires shown, impression and dismissed at once, while the SDK dismisses only when the user
     * closes the ad.
     */
    public void show() {
        Log.i("Yandex", "interstitial show");
        loaded = false;
        listener.onAdShown();
        listener.onImpression(null);
        listener.onAdDismissed();
    }
}
