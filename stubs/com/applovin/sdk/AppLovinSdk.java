// Stand-in for the AppLovin MAX SDK (an ad service, not rebuilt here): only what AdManager calls.
// Initialisation and loads answer through the caller's listener, posted to the main looper.
package com.applovin.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.applovin.mediation.MaxError;

public class AppLovinSdk {
    /** Set by tests alone: "load" fails every load, "show" every show, "cancel" closes rewarded ads before the reward. */
    public static String failure;

    public interface SdkInitializationListener {
        void onSdkInitialized(AppLovinSdkConfiguration configuration);
    }

    /**
     * A new object per call, unlike the SDK's shared instance.
     */
    public static AppLovinSdk getInstance(Context context) {
        return new AppLovinSdk();
    }

    public void setMediationProvider(String mediationProvider) {
        Log.i("AppLovin", "mediation provider " + mediationProvider);
    }

    public static void initializeSdk(Context context, SdkInitializationListener listener) {
        // Always succeeds on the next main-looper turn, with an empty configuration.
        new Handler(Looper.getMainLooper()).post(() -> listener.onSdkInitialized(new AppLovinSdkConfiguration()));
    }

    /** Posts a load's answer: onLoaded, or onFailed with a MaxError while loads fail. */
    public static void answer(Runnable onLoaded, java.util.function.Consumer<MaxError> onFailed) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if ("load".equals(failure)) {
                onFailed.accept(() -> "No fill");
            } else {
                onLoaded.run();
            }
        });
    }
}
