// Stand-in for the Yandex Mobile Ads SDK (an ad service, not rebuilt here): only what AdManager calls.
package com.yandex.mobile.ads.banner;

import android.content.Context;
import android.util.Log;
import android.view.View;

import com.yandex.mobile.ads.common.AdRequest;

public class BannerAdView extends View {
    private String adUnitId;
    private BannerAdEventListener listener;

    public BannerAdView(Context context) {
        super(context);
    }

    /**
     * Ignores the size; the SDK sizes the banner by it.
     */
    public void setAdSize(AdSize adSize) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setBannerAdEventListener(BannerAdEventListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        Log.i("Yandex", "banner load " + adUnitId);
        AdRequest.answer(() -> listener.onAdLoaded(), error -> listener.onAdFailedToLoad(error));
    }
}
