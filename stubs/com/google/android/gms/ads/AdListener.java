// Stand-in for the AdMob SDK (an ad service, not rebuilt here): only what AdManager calls.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdOpened() {
    }

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(LoadAdError adError) {
    }
}
