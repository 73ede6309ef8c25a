// Stand-in for the Yandex Mobile Ads SDK (an ad service, not rebuilt here): only what AdManager calls.
// Loads answer through the caller's listener, posted to the main looper as the SDK answers.
package com.yandex.mobile.ads.common;

import android.os.Handler;
import android.os.Looper;

public class AdRequest {
    /** Set by tests alone: every load fails. */
    public static boolean failLoads;

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }

    /** Posts a load's answer: onLoaded, or onFailed with an AdRequestError while loads fail. */
    public static void answer(Runnable onLoaded, java.util.function.Consumer<AdRequestError> onFailed) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (failLoads) {
                onFailed.accept(new AdRequestError());
            } else {
                onLoaded.run();
            }
        });
    }
}
