// Stand-in for the AdMob SDK (an ad service, not rebuilt here): only what AdManager calls.
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.OnUserEarnedRewardListener;

public class RewardedAd {
    private FullScreenContentCallback callback;

    public static void load(Context context, String adUnitId, AdRequest request, RewardedAdLoadCallback loadCallback) {
        Log.i("AdMob", "rewarded load " + adUnitId);
        AdRequest.answer(() -> loadCallback.onAdLoaded(new RewardedAd()), loadCallback::onAdFailedToLoad);
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    /**
     * The activity is ignored and nothing is displayed; the reward and callbacks all run before
     * show returns.
     */
    public void show(Activity activity, OnUserEarnedRewardListener listener) {
        Log.i("AdMob", "rewarded show");
        FullScreenContentCallback.show(callback, () -> listener.onUserEarnedReward(new RewardItem() {
        }));
    }
}
