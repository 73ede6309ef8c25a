// Stand-in for the AdMob SDK (an ad service, not rebuilt here): only what AdManager calls.
// Loads answer through the caller's listener, posted to the main looper as the SDK answers.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

public class AdRequest {
    /** Set by tests alone: "load" fails every load, "show" every show, "cancel" closes rewarded ads before the reward. */
    public static String failure;

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }

    /** Posts a load's answer: onLoaded, or onFailed with a LoadAdError while loads fail. */
    public static void answer(Runnable onLoaded, java.util.function.Consumer<LoadAdError> onFailed) {
        // Answers on the next main-looper turn, with no network request behind it.
        new Handler(Looper.getMainLooper()).post(() -> {
            if ("load".equals(failure)) {
                onFailed.accept(new LoadAdError("No fill"));
            } else {
                onLoaded.run();
            }
        });
    }
}
