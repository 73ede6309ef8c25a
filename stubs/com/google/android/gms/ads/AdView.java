// Stand-in for the AdMob SDK (an ad service, not rebuilt here): only what AdManager calls.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;
import android.view.View;

public class AdView extends View {
    private String adUnitId;
    private AdListener listener;

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /**
     * Size and unit ID go unchecked here; the SDK throws IllegalStateException if unset.
     */
    public void loadAd(AdRequest request) {
        Log.i("AdMob", "banner load " + adUnitId);
        AdRequest.answer(() -> listener.onAdLoaded(), error -> listener.onAdFailedToLoad(error));
    }

    public void pause() {
        Log.i("AdMob", "banner pause");
    }

    public void resume() {
        Log.i("AdMob", "banner resume");
    }
}
