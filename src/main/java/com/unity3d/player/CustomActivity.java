/*
 * Hosts the Unity player in a RelativeLayout below the status bar, with an ad view layered over
 * it, and connects Unity to ads, analytics, remote config and in-app review. onCreate sets the
 * static INSTANCE, builds the views, starts a Remote Config fetch and opens the Hala analytics
 * session. The fetch result goes to Unity through UnitySendMessage and also picks the ad types on
 * adManager. The ad methods that Unity calls post their work to mHandler, so adManager is changed
 * on the main thread. A process-wide lifecycle observer asks Unity to show an app-open ad whenever
 * the app comes back to the foreground.
 */
package com.unity3d.player;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.view.WindowInsetsController;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.appsflyer.AppsFlyerLib;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigValue;
import com.hala.halaanalytic.HalaAnalytic;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CustomActivity extends UnityPlayerActivity {
    private FirebaseAnalytics mFirebaseAnalytics;
    private AdManager adManager;
    /**
     * Set at the start of onCreate so other code can reach the running activity statically; each
     * new activity replaces it.
     */
    public static CustomActivity INSTANCE;
    /**
     * Stays null unless remote config sets in_app_review to 1, and while it is null
     * showInappReview does nothing.
     */
    private ReviewManager reviewManager = null;
    /**
     * A no-argument Handler binds to the thread that constructs the activity, which is the main
     * thread, so posted ad and window work runs there.
     */
    private Handler mHandler = new Handler();
    /**
     * Static and registered with the process lifecycle in its constructor, so it must be removed
     * in onDestroy.
     */
    public static AppOpenManager appOpenManager;
    public RelativeLayout contentView;
    @Override
    protected void onCreate(Bundle bundle) {
        // Assigned before super.onCreate, so INSTANCE is already set while the superclass's
        // onCreate runs.
        INSTANCE = this;
        super.onCreate(bundle);


        RelativeLayout layout = new RelativeLayout(this);

        this.setContentView(layout);

        // Added first, so it is drawn beneath the ad view added later, because RelativeLayout
        // draws its children in the order they were added.
        layout.addView(mUnityPlayer);


        // The cast holds because addView converts the player's layout params into RelativeLayout
        // params.
        RelativeLayout.LayoutParams unityPlayerParams = (RelativeLayout.LayoutParams) mUnityPlayer.getLayoutParams();
        unityPlayerParams.topMargin = getStatusBarHeight(); // keep the Unity view below the status bar
        mUnityPlayer.setLayoutParams(unityPlayerParams);
        mUnityPlayer.requestFocus();


        adManager = new AdManager(this);
        // Matches the parent and is added after the player, so the ad view covers the whole Unity
        // view.
        layout.addView(adManager,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        adManager.setActivity(this);

        mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();

        // Fetches are throttled to one per 3600 s, and a fetchAndActivate inside that window
        // serves cached values.
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setMinimumFetchIntervalInSeconds(3600)
                .build();
        mFirebaseRemoteConfig.setConfigSettingsAsync(configSettings);
        // The XML defaults apply until a fetch activates, and any key the server lacks falls back
        // to them.
        mFirebaseRemoteConfig.setDefaultsAsync(R.xml.remote_configs);

        fetchRemoteConfig();
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        appOpenManager = new AppOpenManager();

        // Three keys from HalaConfig configure the session, and its callbacks feed back into
        // sendEvent and setUserProperties, so Hala events reach Firebase and AppsFlyer the same
        // way as game events.
        new HalaAnalytic.HalaBuilder(getApplication())
                .addConfig("af", HalaConfig.APPSFLYER_DEVKEY)
                .addConfig("ko", HalaConfig.KOCHAVA_APPGUIID)
                .addConfig("am", HalaConfig.APPMETRICA_APIKEY)
                .build(new HalaAnalytic.HalaCallback() {
                    @Override
                    public void onLog(String eventName) {
                        sendEvent(eventName);
                    }

                    @Override
                    public void onSetProperty(String property, String value) {
                        setUserProperties(property, value);
                    }
                })
                .startSession();

    }

    /**
     * Looks up the platform dimension status_bar_height by name and returns it in pixels; if the
     * lookup finds no id (0), the result is 0 and no margin is applied.
     */
    public int getStatusBarHeight() {
        int result = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }
    @Override
    protected void onResume() {
        super.onResume();
        adManager.onResume();

        HalaAnalytic.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        adManager.onPause();

        HalaAnalytic.onPause();
    }

    /**
     * Unregisters the static observer; its inner class holds this activity, so it would otherwise
     * keep receiving ON_START after the activity is destroyed.
     */
    @Override
    protected void onDestroy() {
        ProcessLifecycleOwner.get().getLifecycle().removeObserver(appOpenManager);
        super.onDestroy();
    }


    /**
     * Assigned in onCreate before fetchRemoteConfig first runs; calling fetchRemoteConfig before
     * that would throw a NullPointerException.
     */
    private FirebaseRemoteConfig mFirebaseRemoteConfig;

    /**
     * The listener is scoped to this activity, so it runs on the main thread and is dropped once
     * the activity stops. On success, every key, including keys known only from defaults, is sent
     * to Unity, and then the ad types and the review switch are applied.
     */
    public void fetchRemoteConfig() {
        mFirebaseRemoteConfig.fetchAndActivate()
                .addOnCompleteListener(this, new OnCompleteListener<Boolean>() {
                    @Override
                    public void onComplete(@NonNull Task<Boolean> task) {
                        if (task.isSuccessful()) {
                            boolean updated = task.getResult();

                            Map<String, FirebaseRemoteConfigValue> allConfigs = mFirebaseRemoteConfig.getAll();
                            // forward every remote key/value pair to Unity
                            for (String key : allConfigs.keySet()) {
                                onRemote(key,mFirebaseRemoteConfig.getString(key));
                            }

                            // getLong gives 0 for a key with no value, so an absent ad type is
                            // passed to adManager as 0.
                            long admobStatus = mFirebaseRemoteConfig.getLong("admob_status");
                            long aoaEnable = mFirebaseRemoteConfig.getLong("aoa_enable");
                            long aoaTimeCapping = mFirebaseRemoteConfig.getLong("aoa_time_capping");
                            int inappReview = (int)mFirebaseRemoteConfig.getLong("in_app_review");
                            int bannerType = (int)mFirebaseRemoteConfig.getLong("banner_type");
                            int interType = (int)mFirebaseRemoteConfig.getLong("inter_type");
                            int rewardType = (int)mFirebaseRemoteConfig.getLong("reward_type");

                            adManager.setBannerType(bannerType);
                            adManager.setInterType(interType);
                            adManager.setRewardType(rewardType);

                            // Only the value 1 creates a manager; any other value leaves the
                            // earlier manager, or null, in place.
                            if (inappReview == 1){
                                reviewManager = ReviewManagerFactory.create(CustomActivity.this);
                            }
                        }
                    }
                });
    }

    /**
     * Bound to the constructing thread in the same way as mHandler.
     */
    Handler mReviewHandler = new Handler();

    /**
     * Requests review info and, if that succeeds, launches the flow with it; both steps are
     * asynchronous, a failed request only logs, and the result of the flow is only logged.
     */
    private void showInappReview() {
        Log.e("abc", "showInappReview");
        mReviewHandler.post(new Runnable() {
            @Override
            public void run() {
                if (reviewManager != null) {
                    Task<ReviewInfo> request = reviewManager.requestReviewFlow();
                    request.addOnCompleteListener(task -> {
                        if (task.isSuccessful()) {
                            Log.e("abc", "task.isSuccessful");
                            ReviewInfo reviewInfo = task.getResult();
                            Task<Void> flow = reviewManager.launchReviewFlow(CustomActivity.this, reviewInfo);
                            flow.addOnCompleteListener(flowTask -> {
                                Log.e("abc", "show flow review " + flowTask.isSuccessful() + " " + flowTask.isComplete()  );
                            });
                        } else {
                            Log.e("abc", "task.notSuccessful");
                        }
                    });

                }
            }
        });
    }
    /**
     * On API 30 and above, hides the navigation bar, lets the window draw under system bars and
     * lets a swipe show them briefly; the same work is posted at 500 ms and again at 1000 ms.
     * Below API 30 both runnables do nothing.
     */
    public void callHideNavigationBar() {
        Log.e("abc","callHideNavigationBar");
        mHandler.postDelayed(new Runnable() {
            public void run() {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R){
                    CustomActivity.this.getWindow().setDecorFitsSystemWindows(false);
                    if (CustomActivity.this.getWindow().getInsetsController() != null) {
                        CustomActivity.this.getWindow().getInsetsController().hide(WindowInsets.Type.navigationBars());
                        CustomActivity.this.getWindow().getInsetsController().setSystemBarsBehavior(WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
                    }
                }
            }
        }, 500);
        mHandler.postDelayed(new Runnable() {
            public void run() {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R){
                    CustomActivity.this.getWindow().setDecorFitsSystemWindows(false);
                    if (CustomActivity.this.getWindow().getInsetsController() != null) {
                        CustomActivity.this.getWindow().getInsetsController().hide(WindowInsets.Type.navigationBars());
                        CustomActivity.this.getWindow().getInsetsController().setSystemBarsBehavior(WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
                    }
                }
            }
        }, 1000);

    }

    /**
     * Posting to mHandler applies the change on the main thread whatever thread calls this; the
     * other switch and show methods follow the same pattern.
     */
    public void switchBannerTo(int adType){
        Log.e("abc","switchBannerTo " + adType);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                adManager.setBannerType(adType);
            }
        });
    }
    public void switchInterTo(int adType){
        Log.e("abc","switchInterTo " + adType);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                adManager.setInterType(adType);
            }
        });
    }
    public void switchRewardTo(int adType){
        Log.e("abc","switchRewardTo " + adType);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                adManager.setRewardType(adType);
            }
        });
    }
    public void showBanner(){
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                adManager.showBannerAds();
            }
        });
    }
    /**
     * Hala counts an interstitial only when showInterstitial returns true.
     */
    public void showInter(){
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (adManager.showInterstitial()){
                    HalaAnalytic.onShowInter();
                }
            }
        });
    }
    /**
     * The result goes to Unity's Canvas object, onRewardedVideoSuccess for a reward and
     * onRewardedVideoCancelled on close; Hala counts the show only when showRewarded returns true.
     */
    public void showReward(){
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (adManager.showRewarded(new AdManager.RewardedVideoCallback() {
                    @Override
                    public void onRewardSuccess() {
                        UnityPlayer.UnitySendMessage("Canvas", "onRewardedVideoSuccess", "");
                    }

                    @Override
                    public void onRewardClosed() {
                        UnityPlayer.UnitySendMessage("Canvas", "onRewardedVideoCancelled", "");
                    }
                })){
                    HalaAnalytic.onShowReward();
                }
            }
        });
    }
    /**
     * Unlike the show methods, this runs on the caller's thread and reads adManager directly.
     */
    public boolean canShowInterstitial() {
        return adManager.canShowInterstitial();
    }
    public boolean canShowRewardedVideo() {
        return adManager.canShowRewarded();
    }

    /**
     * Key and value are joined with '|', for example banner_type and 2 become "banner_type|2".
     */
    public void onRemote(String key,String value){
        Log.e("abc","onRemote " + key + " : " + value);
        UnityPlayer.UnitySendMessage("Canvas", "onRemoteEvent", key + "|" + value);
    }

    /**
     * Logs the bare event name, with no parameters, to both Firebase Analytics and AppsFlyer;
     * Hala's onLog also comes here.
     */
    public void sendEvent(String key){
        mFirebaseAnalytics.logEvent(key, null);
        AppsFlyerLib.getInstance().logEvent(getApplicationContext(), key, null);
    }

    /**
     * Expects a JSON array of objects with "key" and "value", for example
     * [{"key":"level","value":"3"}] sends the string parameter level=3 to both services. A
     * repeated key keeps its last value. A parse error or a missing field prints a stack trace and
     * sends nothing, because both log calls come after the loop.
     */
    public void sendEvent(String key,String jsonParam){
        try {
            JSONArray jsonArray = new JSONArray(jsonParam);
            Bundle bundle = new Bundle();
            Map<String, Object> eventValues = new HashMap<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                bundle.putString(jsonObject.getString("key"),jsonObject.getString("value"));
                eventValues.put(jsonObject.getString("key"), jsonObject.getString("value"));
            }
            mFirebaseAnalytics.logEvent(key, bundle);
            AppsFlyerLib.getInstance().logEvent(getApplicationContext(), key, eventValues);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    public void setUserProperties(String key,String value){
        mFirebaseAnalytics.setUserProperty(key,value);
    }

    /**
     * Only signals Unity; whether an ad is actually shown is decided on the Unity side.
     */
    private void callShowAOA(){
        UnityPlayer.UnitySendMessage("Canvas", "onAOANeedShow", "");
    }

    /**
     * An inner class, so onStart can call the activity's callShowAOA. It is created once in
     * onCreate, and the process lifecycle fires ON_START when the app as a whole comes to the
     * foreground.
     */
    public class AppOpenManager implements LifecycleObserver {

        private static final String LOG_TAG = "AppOpenManager";
        private long loadTime = 0;
        /**
         * Creation time in milliseconds, which starts the 5000 ms window checked in onStart.
         */
        private long generateTime = 0;

        public AppOpenManager() {
            generateTime = new Date().getTime();
            ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
        }

        /** Asks Unity to show the app open ad when the app returns to foreground, except within 5 seconds of creation. */
        @OnLifecycleEvent(Lifecycle.Event.ON_START)
        public void onStart() {
            // For example, with creation at t=0, a start at 3000 ms is skipped and a start at 6000
            // ms sends the signal.
            if (new Date().getTime() - generateTime > 5000){
                callShowAOA();
            }
        }

    }

}
