// Stand-in for the AdMob SDK (an ad service, not rebuilt here): only what AdManager calls.
package com.google.android.gms.ads;

public abstract class FullScreenContentCallback {
    public void onAdFailedToShowFullScreenContent(AdError adError) {
    }

    public void onAdShowedFullScreenContent() {
    }

    public void onAdDismissedFullScreenContent() {
    }

    public void onAdImpression() {
    }

    public void onAdClicked() {
    }

    /** What a show does to its callback: shown, the reward (if any, unless closed before it), dismissed. */
    public static void show(FullScreenContentCallback callback, Runnable reward) {
        if ("show".equals(AdRequest.failure)) {
            callback.onAdFailedToShowFullScreenContent(new AdError("Ad failed to show"));
            return;
        }
        callback.onAdShowedFullScreenContent();
        callback.onAdImpression();
        if (reward != null && !"cancel".equals(AdRequest.failure)) {
            reward.run();
        }
        callback.onAdDismissedFullScreenContent();
    }
}
