/*
 * Drives CustomActivity under Robolectric as Android and Unity would, then judges results only by
 * what was logged. start runs the manifest's content providers and the activity, optionally after
 * pointing the remoteconfig.server property at a temp file of key=value lines. idle advances the
 * main looper's virtual clock, so posted and delayed work, including the ad SDK classes' load
 * answers, runs at exact times. The count helpers tally ShadowLog lines under a tag, and those
 * lines pile up over a whole test, so later checks compare against earlier totals. The SDKs'
 * static failure switches are set before start to make loads, shows or rewards fail, and
 * resetSwitches clears them and the property after every test.
 */
package com.unity3d.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.view.WindowInsetsController;
import android.widget.RelativeLayout;

import androidx.startup.InitializationProvider;

import com.appsflyer.AppsFlyerLib;
import com.applovin.sdk.AppLovinSdk;
import com.google.android.gms.ads.AdRequest;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/** Each bridge call and ad flow as Unity and Android drive CustomActivity, read from what Unity, Firebase Analytics and the ad stand-ins received. */
@RunWith(RobolectricTestRunner.class)
public class CustomActivityTest {
    /**
     * A fresh directory per test, deleted afterwards; start writes the remote config server's
     * values into a file there.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    /**
     * Kept so tests can drive the lifecycle (pause, resume) after start; activity is the instance
     * it built.
     */
    private ActivityController<CustomActivity> controller;
    private CustomActivity activity;

    /**
     * The switches are static fields and the property is JVM-wide, so without this a failure or
     * server file set in one test would still apply in the next.
     */
    @After
    public void resetSwitches() {
        AdRequest.failure = null;
        com.yandex.mobile.ads.common.AdRequest.failLoads = false;
        AppLovinSdk.failure = null;
        System.clearProperty("remoteconfig.server");
    }

    /** Android's part (the manifest's providers, then the activity), with the remote config server's values, if any. */
    private void start(String serverValues) throws Exception {
        // With null no server property is set, and failedFetchForwardsNothingAndLeavesReviewOff
        // shows that the fetch then fails.
        if (serverValues != null) {
            File server = folder.newFile();
            // One key=value per line, such as banner_type=2.
            Files.writeString(server.toPath(), serverValues);
            System.setProperty("remoteconfig.server", server.getPath());
        }
        Robolectric.setupContentProvider(InitializationProvider.class);
        // setup() takes the activity through create, start and resume.
        controller = Robolectric.buildActivity(CustomActivity.class).setup();
        activity = controller.get();
        // Main-looper tasks here run only as the clock is advanced, so this second lets startup's
        // posted work, such as ad loads and their answers, run before a test checks anything.
        idle(1000);
    }

    /** As Unity calls it from C#, though it is private. */
    private void showInappReview() throws Exception {
        // getDeclaredMethod finds private methods and setAccessible lets invoke call one; anything
        // the method throws comes back wrapped in InvocationTargetException.
        Method method = CustomActivity.class.getDeclaredMethod("showInappReview");
        method.setAccessible(true);
        method.invoke(activity);
    }

    private static void idle(long millis) {
        // Moves Robolectric's clock forward and runs every main-looper task due by then, so delays
        // such as a 200 ms debounce are hit to the millisecond without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static long count(String tag, String message) {
        // Whole-message match over every line logged under the tag so far in this test.
        return ShadowLog.getLogsForTag(tag).stream().filter(item -> item.msg.equals(message)).count();
    }

    private static long count(String tag, String prefix, String suffix) {
        // With an empty prefix and suffix this counts every line under the tag.
        return ShadowLog.getLogsForTag(tag).stream().filter(item -> item.msg.startsWith(prefix) && item.msg.endsWith(suffix)).count();
    }

    private RelativeLayout layout() {
        // The content view's first child is the activity's root layout, with UnityPlayer at index
        // 0 and AdManager at index 1.
        return (RelativeLayout) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    private AdManager adManager() {
        return (AdManager) layout().getChildAt(1);
    }

    /** The AdMob, Yandex and AppLovin containers' visibilities. */
    private String containers() {
        String shown = "";
        for (int i = 0; i < 3; i++) {
            // For example, only AdMob shown gives V--, and only Yandex gives -V-.
            shown += adManager().getChildAt(i).getVisibility() == View.VISIBLE ? "V" : "-";
        }
        return shown;
    }

    @Test
    public void startLaysOutUnityUnderHiddenAdsAndStartsTheServices() throws Exception {
        start(null);
        View unity = layout().getChildAt(0);
        assertTrue(unity instanceof UnityPlayer);
        assertTrue(activity.getStatusBarHeight() > 0);
        // Unity's top margin equals the status bar height, so it sits below the bar.
        assertEquals(activity.getStatusBarHeight(), ((RelativeLayout.LayoutParams) unity.getLayoutParams()).topMargin);
        // Ads start hidden, with the AdMob container the one selected.
        assertEquals(View.GONE, adManager().getVisibility());
        assertEquals("V--", containers());
        assertEquals(2, count("AdMob", "banner load YOUR_ADMOB_BANNER_ID"));
        assertEquals(2, count("AdMob", "interstitial load YOUR_ADMOB_INTER_ID"));
        assertEquals(2, count("AdMob", "rewarded load YOUR_ADMOB_REWARD_ID"));
        assertEquals(1, count("HalaAnalytic", "session {af=YOUR_APPSFLYER_DEV_KEY, am=YOUR_APPMETRICA_API_KEY, ko=YOUR_KOCHAVA_APP_GUID}"));
        assertEquals(1, count("FirebaseAnalytics", "event session_start {}"));
        assertTrue(activity.canShowInterstitial());
        assertTrue(activity.canShowRewardedVideo());
    }

    @Test
    public void fetchedRemoteConfigReachesUnitySwitchesNetworksAndEnablesReview() throws Exception {
        // By the index mapping in the per-network tests (1 AdMob, 2 Yandex, 3 AppLovin),
        // banner_type 2 picks Yandex and inter_type 3 picks AppLovin; reward_type 7 names no
        // network.
        start("banner_type=2\ninter_type=3\nreward_type=7\nin_app_review=1\ngreeting=hello\n");
        // Every fetched key, known or not, reaches Unity as onRemoteEvent(key|value); admob_status
        // is sent even though the server gave no such key.
        assertEquals(1, count("Unity", "Canvas.onRemoteEvent(greeting|hello)"));
        assertEquals(1, count("Unity", "Canvas.onRemoteEvent(banner_type|2)"));
        assertEquals(1, count("Unity", "Canvas.onRemoteEvent(admob_status|1)"));
        assertEquals("-V-", containers());
        assertEquals(1, count("Yandex", "banner load YOUR_YANDEX_BANNER_ID"));
        assertEquals(1, count("AppLovin", "interstitial load YOUR_APPLOVIN_INTER_ID"));
        // an unknown network falls back to AdMob
        assertEquals(2, count("AdMob", "rewarded load YOUR_ADMOB_REWARD_ID"));
        assertTrue(activity.canShowRewardedVideo());

        // in_app_review=1 lets the review flow start, and its task's unsuccessful end is logged
        // under abc as task.notSuccessful.
        showInappReview();
        idle(1000);
        assertEquals(1, count("abc", "task.notSuccessful"));
    }

    @Test
    public void failedFetchForwardsNothingAndLeavesReviewOff() throws Exception {
        start(null);
        // Empty-suffix counts: no onRemoteEvent at all, and no Yandex or AppLovin line, so no
        // network switch happened.
        assertEquals(0, count("Unity", "Canvas.onRemoteEvent(", ")"));
        assertEquals(0, count("Yandex", "", ""));
        assertEquals(0, count("AppLovin", "", ""));

        showInappReview();
        idle(1000);
        // Without in_app_review no review task starts, so there is no task. line at all.
        assertEquals(0, count("abc", "task.", ""));
    }

    @Test
    public void hidesTheNavigationBar() throws Exception {
        start(null);
        activity.callHideNavigationBar();
        idle(1000);
        WindowInsetsController insets = activity.getWindow().getInsetsController();
        assertFalse(activity.getWindow().decorFitsSystemWindows());
        // A zero navigationBars bit in the requested visible types means the bar is asked to hide;
        // swiping shows it briefly.
        assertEquals(0, insets.getRequestedVisibleTypes() & WindowInsets.Type.navigationBars());
        assertEquals(WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE, insets.getSystemBarsBehavior());
    }

    @Test
    public void switchesAreDebouncedAndShowOnlyTheBannerNetwork() throws Exception {
        start(null);
        // Timeline: banner switch at 0 ms, inter switch at 100 ms; nothing loads by 299 ms and
        // both load at 300 ms, so each switch restarts a 200 ms wait and the two apply together.
        activity.switchBannerTo(2);
        idle(100);
        activity.switchInterTo(3);
        idle(199);
        assertEquals(0, count("Yandex", "banner load YOUR_YANDEX_BANNER_ID"));
        idle(1);
        assertEquals(1, count("Yandex", "banner load YOUR_YANDEX_BANNER_ID"));
        assertEquals(1, count("AppLovin", "interstitial load YOUR_APPLOVIN_INTER_ID"));
        // Only the banner network's container is shown; the interstitial network gets none.
        assertEquals("-V-", containers());

        activity.switchBannerTo(3);
        idle(1000);
        assertEquals(1, count("AppLovin", "banner load YOUR_APPLOVIN_BANNER_ID"));
        assertEquals("--V", containers());
    }

    @Test
    public void showsAndHidesTheBanner() throws Exception {
        start(null);
        activity.showBanner();
        // showBanner acts through the main looper, while hideBannerAds hides at once.
        idle(10);
        assertEquals(View.VISIBLE, adManager().getVisibility());
        adManager().hideBannerAds();
        assertEquals(View.GONE, adManager().getVisibility());
    }

    @Test
    public void showsInterstitialsOnEachNetworkAndLoadsTheNext() throws Exception {
        start(null);
        String[] tags = {"AdMob", "Yandex", "AppLovin"};
        String[] ids = {"YOUR_ADMOB_INTER_ID", "YOUR_YANDEX_INTER_ID", "YOUR_APPLOVIN_INTER_ID"};
        // Types 1, 2, 3 are AdMob, Yandex and AppLovin, matched to tags and ids by index type - 1.
        for (int type = 1; type <= 3; type++) {
            activity.switchInterTo(type);
            idle(1000);
            // Loads so far, so that the reload after the show can be checked as loads + 1.
            long loads = count(tags[type - 1], "interstitial load " + ids[type - 1]);
            assertTrue(activity.canShowInterstitial());
            activity.showInter();
            idle(1000);
            assertEquals(1, count(tags[type - 1], "interstitial show"));
            // show_inter totals grow by one per network over the loop, hence type.
            assertEquals(type, count("FirebaseAnalytics", "event show_inter {}"));
            assertEquals(loads + 1, count(tags[type - 1], "interstitial load " + ids[type - 1]));
        }
    }

    @Test
    public void rewardsOnEachNetworkWithYandexShowingItsInterstitial() throws Exception {
        start(null);
        // Yandex's rewarded flow shows its interstitial, so the expected line is Yandex's
        // interstitial show.
        String[] shows = {"AdMob:rewarded show", "Yandex:interstitial show", "AppLovin:rewarded show"};
        for (int type = 1; type <= 3; type++) {
            activity.switchRewardTo(type);
            idle(1000);
            assertTrue(activity.canShowRewardedVideo());
            activity.showReward();
            idle(1000);
            String[] show = shows[type - 1].split(":");
            assertEquals(1, count(show[0], show[1]));
            // Success reaches Unity once per network, so the total grows with type.
            assertEquals(type, count("Unity", "Canvas.onRewardedVideoSuccess()"));
            assertEquals(type, count("FirebaseAnalytics", "event show_reward {}"));
        }
        assertEquals(0, count("Unity", "Canvas.onRewardedVideoCancelled()"));
    }

    @Test
    public void closingBeforeTheRewardIsCancelled300msLater() throws Exception {
        // cancel closes AdMob and AppLovin rewarded ads before the reward; type 2 is left out of
        // the loop.
        AdRequest.failure = "cancel";
        AppLovinSdk.failure = "cancel";
        start(null);
        for (int type : new int[] {1, 3}) {
            activity.switchRewardTo(type);
            idle(1000);
            long cancelled = count("Unity", "Canvas.onRewardedVideoCancelled()");
            activity.showReward();
            // Here the show closes within showReward, and the cancel reaches Unity exactly 300 ms
            // later: not at 299 ms, yes at 300 ms.
            idle(299);
            assertEquals(cancelled, count("Unity", "Canvas.onRewardedVideoCancelled()"));
            idle(1);
            assertEquals(cancelled + 1, count("Unity", "Canvas.onRewardedVideoCancelled()"));
        }
        assertEquals(0, count("Unity", "Canvas.onRewardedVideoSuccess()"));
    }

    @Test
    public void failedRewardedShows() throws Exception {
        AdRequest.failure = "show";
        AppLovinSdk.failure = "show";
        start(null);
        // On the AdMob default, a failed show also reaches Unity as a cancel after 300 ms and
        // brings a third rewarded load after start's two.
        activity.showReward();
        idle(300);
        assertEquals(1, count("Unity", "Canvas.onRewardedVideoCancelled()"));
        assertEquals(3, count("AdMob", "rewarded load YOUR_ADMOB_REWARD_ID"));

        // AppLovin's failed show reloads 10 s later: one load (from the switch) at 9999 ms, two at
        // 10000 ms.
        activity.switchRewardTo(3);
        idle(1000);
        activity.showReward();
        idle(9999);
        assertEquals(1, count("AppLovin", "rewarded load YOUR_APPLOVIN_REWARD_ID"));
        idle(1);
        assertEquals(2, count("AppLovin", "rewarded load YOUR_APPLOVIN_REWARD_ID"));
    }

    @Test
    public void failedLoadsRetryAfterTheirDelays() throws Exception {
        AdRequest.failure = "load";
        com.yandex.mobile.ads.common.AdRequest.failLoads = true;
        AppLovinSdk.failure = "load";
        start(null);
        // Every load fails. The clock stands at 1 s after start; by 59 s AdMob banner and
        // interstitial still have start's 2 loads, and by 61 s each has 4, so they retry about a
        // minute after failing, while AdMob rewarded is not retried in that span.
        assertFalse(activity.canShowInterstitial());
        assertFalse(activity.canShowRewardedVideo());
        idle(58000);
        assertEquals(2, count("AdMob", "banner load YOUR_ADMOB_BANNER_ID"));
        assertEquals(2, count("AdMob", "interstitial load YOUR_ADMOB_INTER_ID"));
        idle(2000);
        assertEquals(4, count("AdMob", "banner load YOUR_ADMOB_BANNER_ID"));
        assertEquals(4, count("AdMob", "interstitial load YOUR_ADMOB_INTER_ID"));
        assertEquals(2, count("AdMob", "rewarded load YOUR_ADMOB_REWARD_ID"));

        // Switched at about 61 s and loaded 200 ms later, the Yandex banner and interstitial also
        // retry after about a minute: one load each at 120 s, two at 122 s.
        activity.switchBannerTo(2);
        activity.switchInterTo(2);
        idle(59000);
        assertEquals(1, count("Yandex", "banner load YOUR_YANDEX_BANNER_ID"));
        assertEquals(1, count("Yandex", "interstitial load YOUR_YANDEX_INTER_ID"));
        idle(2000);
        assertEquals(2, count("Yandex", "banner load YOUR_YANDEX_BANNER_ID"));
        assertEquals(2, count("Yandex", "interstitial load YOUR_YANDEX_INTER_ID"));

        // AppLovin from about 122 s: the interstitial retries sooner, one load at 151 s and two at
        // 153 s, and the rewarded only by 183 s.
        activity.switchInterTo(3);
        activity.switchRewardTo(3);
        idle(29000);
        assertEquals(1, count("AppLovin", "interstitial load YOUR_APPLOVIN_INTER_ID"));
        idle(2000);
        assertEquals(2, count("AppLovin", "interstitial load YOUR_APPLOVIN_INTER_ID"));
        assertEquals(1, count("AppLovin", "rewarded load YOUR_APPLOVIN_REWARD_ID"));
        idle(30000);
        assertEquals(2, count("AppLovin", "rewarded load YOUR_APPLOVIN_REWARD_ID"));
    }

    @Test
    public void sendsEventsToFirebaseAndAppsFlyer() throws Exception {
        start(null);
        // Turns on AppsFlyer's logging, whose sendTrackingWithEvent lines are counted below.
        AppsFlyerLib.getInstance().setDebugLog(true);
        activity.sendEvent("level_up");
        // A parameter with a key but no value; neither Firebase nor AppsFlyer gets this event, as
        // the zero counts show.
        activity.sendEvent("broken", "[{\"key\":\"level\"}]");
        // The pairs become Firebase params, logged as {level=3, stars=2}.
        activity.sendEvent("win", "[{\"key\":\"level\",\"value\":\"3\"},{\"key\":\"stars\",\"value\":\"2\"}]");
        // AppsFlyer logs its events on a thread of its own
        for (int wait = 0; wait < 100 && count("AppsFlyer_6.12.2", "******* sendTrackingWithEvent: win") == 0; wait++) {
            Thread.sleep(50);
        }
        // The loop waits at most 100 × 50 ms = 5 s of real time and stops once win is logged.
        assertEquals(1, count("FirebaseAnalytics", "event level_up {}"));
        assertEquals(1, count("FirebaseAnalytics", "event win {level=3, stars=2}"));
        assertEquals(0, count("FirebaseAnalytics", "event broken", ""));
        assertEquals(1, count("AppsFlyer_6.12.2", "******* sendTrackingWithEvent: level_up"));
        assertEquals(1, count("AppsFlyer_6.12.2", "******* sendTrackingWithEvent: win"));
        assertEquals(0, count("AppsFlyer_6.12.2", "******* sendTrackingWithEvent: broken"));
    }

    @Test
    public void setsUserPropertiesFromUnityAndHalaAnalytic() throws Exception {
        start(null);
        // appsflyer_id is set during start with some value; only its presence is checked.
        assertEquals(1, count("FirebaseAnalytics", "user property appsflyer_id = ", ""));
        activity.setUserProperties("tier", "gold");
        assertEquals(1, count("FirebaseAnalytics", "user property tier = gold"));
    }

    @Test
    public void pauseAndResumeWithTheThreeHourThrottle() throws Exception {
        start(null);
        // With the Yandex banner shown, the checks below concern its reload while paused.
        activity.switchBannerTo(2);
        idle(1000);
        controller.pause();
        // Pause pauses the AdMob banner even though Yandex is the banner network.
        assertEquals(1, count("AdMob", "banner pause"));
        assertEquals(1, count("FirebaseAnalytics", "event app_pause {}"));
        idle(60000);
        // A minute on, the paused Yandex banner is not reloaded: the skip is logged and its load
        // count stays 1.
        assertEquals(1, count("abc", "yandex not load ads when pause"));
        assertEquals(1, count("Yandex", "banner load YOUR_YANDEX_BANNER_ID"));

        controller.resume();
        // Counts of 2 include the resume done by setup in start.
        assertEquals(2, count("AdMob", "banner resume"));
        assertEquals(2, count("FirebaseAnalytics", "event app_resume {}"));
        idle(60000);
        // After resume the Yandex banner reloads within a minute, and a third AdMob interstitial
        // load follows.
        assertEquals(2, count("Yandex", "banner load YOUR_YANDEX_BANNER_ID"));
        assertEquals(3, count("AdMob", "interstitial load YOUR_ADMOB_INTER_ID"));

        Field lastRequest = AdManager.class.getDeclaredField("_lastRequest");
        lastRequest.setAccessible(true);
        // 3 h = 10,800,000 ms; a last request 10,799,000 ms ago gives no reload on resume, and one
        // exactly 10,800,000 ms ago gives one, so the throttle needs at least three hours since
        // _lastRequest.
        lastRequest.setLong(adManager(), System.currentTimeMillis() - 3 * 60 * 60 * 1000 + 1000);
        controller.pause().resume();
        assertEquals(3, count("AdMob", "interstitial load YOUR_ADMOB_INTER_ID"));
        lastRequest.setLong(adManager(), System.currentTimeMillis() - 3 * 60 * 60 * 1000);
        controller.pause().resume();
        idle(1000);
        assertEquals(4, count("AdMob", "interstitial load YOUR_ADMOB_INTER_ID"));
    }
}
