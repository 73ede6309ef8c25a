// Replacement for HalaAnalytic, the maker's analytics library (served nowhere). It keeps the
// configured keys ("af" AppsFlyer, "ko" Kochava, "am" AppMetrica), hands "af" on to the real
// AppsFlyer SDK, and reports the session and the app's events through the callback that the app
// gives to build.
package com.hala.halaanalytic;

import android.app.Application;
import android.util.Log;

import com.appsflyer.AppsFlyerLib;

import java.util.Map;
import java.util.TreeMap;

public class HalaAnalytic {
    private static HalaCallback callback;
    private final Application application;
    private final Map<String, String> configs;

    public interface HalaCallback {
        void onLog(String eventName);

        void onSetProperty(String property, String value);
    }

    public static class HalaBuilder {
        private final Application application;
        private final Map<String, String> configs = new TreeMap<>();

        public HalaBuilder(Application application) {
            this.application = application;
        }

        public HalaBuilder addConfig(String key, String value) {
            configs.put(key, value);
            return this;
        }

        public HalaAnalytic build(HalaCallback halaCallback) {
            callback = halaCallback;
            AppsFlyerLib.getInstance().init(configs.get("af"), null, application);
            return new HalaAnalytic(application, configs);
        }
    }

    private HalaAnalytic(Application application, Map<String, String> configs) {
        this.application = application;
        this.configs = configs;
    }

    public void startSession() {
        Log.i("HalaAnalytic", "session " + configs);
        AppsFlyerLib.getInstance().start(application);
        callback.onSetProperty("appsflyer_id", AppsFlyerLib.getInstance().getAppsFlyerUID(application));
        callback.onLog("session_start");
    }

    public static void onResume() {
        callback.onLog("app_resume");
    }

    public static void onPause() {
        callback.onLog("app_pause");
    }

    public static void onShowInter() {
        callback.onLog("show_inter");
    }

    public static void onShowReward() {
        callback.onLog("show_reward");
    }
}
