/*
 * Wraps three ad networks (AdMob, Yandex Mobile Ads and AppLovin MAX) behind one view that shows a
 * bottom banner and serves interstitial and rewarded ads. Each ad kind has its own selected
 * network, held in the three _current*Type fields. requestAds turns those selections into calls to
 * one reload method per network. Each reload method shows that network's banner container and
 * starts its loads, and the load listeners re-request ads after a dismissal or after a failure, on
 * delays of 10 to 60 seconds. The show methods check readiness first, and reward results reach the
 * caller through a single pending RewardedVideoCallback.
 */
package com.unity3d.player;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.applovin.sdk.AppLovinSdkUtils;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.yandex.mobile.ads.banner.BannerAdEventListener;
import com.yandex.mobile.ads.banner.BannerAdView;
import com.yandex.mobile.ads.common.AdRequest;
import com.yandex.mobile.ads.common.AdRequestError;
import com.yandex.mobile.ads.common.ImpressionData;
import com.yandex.mobile.ads.common.InitializationListener;
import com.yandex.mobile.ads.common.MobileAds;
import com.yandex.mobile.ads.interstitial.InterstitialAdEventListener;

import java.util.Date;

/**
 * Used as a layout view whose children are one banner container per network; setActivity must be
 * called before any other method, because every loader reads activity and the containers.
 */
public class AdManager extends LinearLayout {
    /**
     * Network identifiers accepted by setBannerType, setInterType and setRewardType; any other
     * value is turned into ADS_ADMOB by the verify methods.
     */
    public static final int ADS_ADMOB = 1;
    public static final int ADS_YANDEX = 2;
    public static final int ADS_APPLOVIN = 3;

    private AdView admobBanner;
    private InterstitialAd admobInter;
    private RewardedAd admobReward;
    private final boolean BANNER_ENABLED = true;
    private final boolean INTER_ENABLED = true;
    private final boolean REWARDED_ENABLED = true;

    /**
     * Assigned in setActivity and passed to every SDK load, init and show call, so those calls
     * need setActivity to have run first.
     */
    private Activity activity;
    private LinearLayout admobContainer, yandexContainer;
    /**
     * Stays -1 until setActivity selects a network, so canShowRewarded and canShowInterstitial
     * return false before then.
     */
    private int _currentBannerType = -1;
    private int _currentInterType = -1;
    private int _currentRewardType = -1;

    private BannerAdView yandexBanner = null;
    private com.yandex.mobile.ads.interstitial.InterstitialAd yandexInter;
    /**
     * Tells the shared Yandex interstitial listener whether a dismissal should count as an earned
     * reward; set by showRewarded and cleared by showInterstitial.
     */
    private boolean yandexInter4Reward = false;

    /**
     * Time in milliseconds of the last requestAds pass that was not skipped; requestAds compares
     * against it to throttle reloads.
     */
    private long _lastRequest = 0;
    /**
     * Set by onPause and cleared by onResume; read by yandexRunnable so the Yandex banner is not
     * reloaded while the host is paused.
     */
    private boolean isPaused = false;
    /**
     * The no-argument Handler uses the looper of the thread that builds this view, so every
     * delayed retry and refresh below runs on that thread.
     */
    private Handler mHandler = new Handler();
    private LinearLayout applovinContainer;
    private MaxInterstitialAd applovinInter;
    private MaxRewardedAd applovinReward;

    public AdManager(@NonNull Context context) {
        super(context);
    }

    public AdManager(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public AdManager(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Selects AdMob for all three ad kinds before activity is set; this works because each setter
     * only schedules a reload 200 ms later. initAds then builds the containers and loads at once,
     * and the view starts hidden until showBannerAds is called.
     */
    public void setActivity(Activity activity) {
        setBannerType(AdManager.ADS_ADMOB);
        setInterType(AdManager.ADS_ADMOB);
        setRewardType(AdManager.ADS_ADMOB);
        this.activity = activity;
        initAds();
        this.setVisibility(View.GONE);
    }

    /**
     * Goes through the throttled requestAds, so ads are reloaded on resume only if three hours
     * have passed since the last request.
     */
    public void onResume() {
        requestAds(false);
        if (admobBanner != null) {
            admobBanner.resume();
        }
        isPaused = false;
    }

    public void onPause() {
        if (admobBanner != null) {
            admobBanner.pause();
        }
        isPaused = true;
    }

    /**
     * Removes any other queued copy of itself, then forces a reload that ignores the throttle so a
     * new network choice takes effect at once.
     */
    private Runnable refreshTypeRunnable = new Runnable() {
        @Override
        public void run() {
            mHandler.removeCallbacks(refreshTypeRunnable);
            requestAds(true);
        }
    };
    /**
     * Debounces type changes: if setBannerType, setInterType and setRewardType are all called
     * within 200 ms, each call cancels the pending run, and only one forced reload happens, 200 ms
     * after the last call.
     */
    public void waitRefreshType() {
        mHandler.removeCallbacks(refreshTypeRunnable);
        mHandler.postDelayed(refreshTypeRunnable, 200);
    }
    /**
     * The value is checked first, so an unknown type such as 0 or 7 selects AdMob.
     */
    public void setBannerType(int type) {
        _currentBannerType = verifyBannerType(type);
        waitRefreshType();
    }

    public void setInterType(int type) {
        _currentInterType = verifyInterType(type);
        waitRefreshType();
    }

    public void setRewardType(int type) {
        _currentRewardType = verifyRewardType(type);
        waitRefreshType();
    }

    /**
     * Dispatches to each network that at least one ad kind currently uses, passing one flag per ad
     * kind so that network loads only what it serves.
     */
    public void requestAds(boolean forceReload) {
        // Three hours is 3 * 60 * 60 * 1000 = 10,800,000 ms; an unforced call made within that
        // time after the last request does nothing.
        if (forceReload == false && (System.currentTimeMillis() - _lastRequest < 3 * 60 * 60 * 1000)) {
            return;
        }
        _lastRequest = System.currentTimeMillis();

        // With banner = YANDEX, inter = ADMOB and reward = ADMOB, this calls reloadAdmob(false,
        // true, true) and then reloadYandex(true, false, false); AppLovin is skipped.
        if (_currentBannerType == ADS_ADMOB || _currentInterType == ADS_ADMOB || _currentRewardType == ADS_ADMOB) {
            reloadAdmob(
                    _currentBannerType == ADS_ADMOB,
                    _currentInterType == ADS_ADMOB,
                    _currentRewardType == ADS_ADMOB);
        }

        if (_currentBannerType == ADS_YANDEX || _currentInterType == ADS_YANDEX || _currentRewardType == ADS_YANDEX) {
            reloadYandex(
                    _currentBannerType == ADS_YANDEX,
                    _currentInterType == ADS_YANDEX,
                    _currentRewardType == ADS_YANDEX);
        }

        if (_currentBannerType == ADS_APPLOVIN || _currentInterType == ADS_APPLOVIN || _currentRewardType == ADS_APPLOVIN) {
            reloadApplovin(
                    _currentBannerType == ADS_APPLOVIN,
                    _currentInterType == ADS_APPLOVIN,
                    _currentRewardType == ADS_APPLOVIN);
        }
    }

    /**
     * Maps any value outside the three network constants to ADS_ADMOB; the inter and reward
     * versions below apply the same rule.
     */
    private int verifyBannerType(int value) {
        if (value != ADS_ADMOB && value != ADS_YANDEX && value != ADS_APPLOVIN) {
            return ADS_ADMOB;
        }
        return value;
    }

    private int verifyInterType(int value) {
        if (value != ADS_ADMOB && value != ADS_YANDEX && value != ADS_APPLOVIN) {
            return ADS_ADMOB;
        }
        return value;
    }

    private int verifyRewardType(int value) {
        if (value != ADS_ADMOB && value != ADS_YANDEX && value != ADS_APPLOVIN) {
            return ADS_ADMOB;
        }
        return value;
    }

    /**
     * Creates one child container per network; each reload method shows its own container and
     * hides the other two, so only the chosen network's banner is visible.
     */
    private void initAds() {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        admobContainer = new LinearLayout(getContext());
        addView(admobContainer, params);
        yandexContainer = new LinearLayout(getContext());
        addView(yandexContainer, params);
        applovinContainer = new LinearLayout(getContext());
        addView(applovinContainer, params);

        // Pins each banner to the bottom centre of its full-size container.
        admobContainer.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        yandexContainer.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        applovinContainer.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        // Forced, so this first load runs no matter what value _lastRequest holds.
        requestAds(true);
    }

    /**
     * Records AdMob as the network for each flagged ad kind, and for a banner it also switches the
     * visible container, then starts a fresh load for each flagged kind.
     */
    private void reloadAdmob(boolean forceBanner, boolean forceInter, boolean forceReward) {
        if (forceBanner) {
            _currentBannerType = ADS_ADMOB;
            admobContainer.setVisibility(View.VISIBLE);
            yandexContainer.setVisibility(View.GONE);
            applovinContainer.setVisibility(View.GONE);
        }
        if (forceInter) {
            _currentInterType = ADS_ADMOB;
        }
        if (forceReward) {
            _currentRewardType = ADS_ADMOB;
        }

        if (forceBanner) {
            requestAdmobBanner();
        }
        if (forceInter) {
            requestAdmobInterstitial();
        }
        if (forceReward) {
            requestAdmobRewardedVideo();
        }
    }

    /**
     * Converts the screen width from pixels to dp and asks AdMob for an anchored adaptive banner
     * size at that width for the current orientation.
     */
    private AdSize getAdSize() {
        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        // For example, 1080 px at a density of 2.625 gives 411 dp, with the fraction dropped by
        // the int cast.
        int adWidth = (int) (widthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(getContext(), adWidth);
    }

    /**
     * Builds a new banner view on each call and replaces any old one, so a reload after a failure
     * or a network switch never stacks banners.
     */
    void requestAdmobBanner() {
        // Clears the previous AdView before its replacement is added; the admobBanner field is
        // then pointed at the new view so onPause and onResume act on it.
        admobContainer.removeAllViews();

        AdView adView = new AdView(getContext());
        adView.setAdSize(getAdSize());
        adView.setAdUnitId(HalaConfig.ID_ADMOB_BANNER);
        adView.setBackgroundColor(Color.WHITE);
        admobBanner = adView;
        admobContainer.addView(admobBanner);

        com.google.android.gms.ads.AdRequest adRequest = new com.google.android.gms.ads.AdRequest.Builder().build();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        admobBanner.loadAd(adRequest);
        admobBanner.setAdListener(new AdListener() {
            @Override
            public void onAdOpened() {
                Log.e("admobBanner", "admobBanner onAdOpened");
                super.onAdOpened();
            }

            @Override
            public void onAdLoaded() {
                Log.e("admobBanner", "admobBanner onAdLoaded");
                super.onAdLoaded();
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError adError) {
                super.onAdFailedToLoad(adError);
                Log.e("admobBanner", "admobBanner onAdFailedToLoad " + adError.getMessage());
                // A failed load retries by building a whole new banner 60 seconds later, which
                // calls this method again.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        requestAdmobBanner();
                    }
                }, 60000);
            }
        });
    }

    /**
     * Shared by every AdMob interstitial load, so the retry after a failure and the reload after a
     * dismissal both reuse this handling.
     */
    private InterstitialAdLoadCallback interstitialAdLoadCallback = new InterstitialAdLoadCallback() {
        @Override
        public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
            // The admobInter reference will be null until
            // an ad is loaded.
            admobInter = interstitialAd;
            Log.i("TAG", "InterstitialAd onAdLoaded");
            // Attached to each newly loaded ad, so that closing it clears the field and starts the
            // next load.
            admobInter.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                    super.onAdFailedToShowFullScreenContent(adError);
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    super.onAdShowedFullScreenContent();
                }

                @Override
                public void onAdDismissedFullScreenContent() {
                    super.onAdDismissedFullScreenContent();
                    // Clearing the field makes canShowInterstitial return false until the next
                    // load succeeds, so a used ad is never shown twice.
                    admobInter = null;
                    requestAdmobInterstitial();
                }

                @Override
                public void onAdImpression() {
                    super.onAdImpression();
                }

                @Override
                public void onAdClicked() {
                    super.onAdClicked();
                }
            });
        }

        @Override
        public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
            Log.e("TAG", "onAdFailedToLoad mInterstitialAd " + loadAdError.getMessage());
            admobInter = null;
            // Posts the retry through this view's own post queue rather than mHandler, 60 seconds
            // after the failure.
            AdManager.this.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Log.e("TAG", "InterstitialAd doRequestNew");
                    requestAdmobInterstitial();
                }
            }, 60000);
        }
    };

    private void requestAdmobInterstitial() {
        com.google.android.gms.ads.AdRequest adRequest = new com.google.android.gms.ads.AdRequest.Builder().build();

        InterstitialAd.load(activity, HalaConfig.ID_ADMOB_INTER, adRequest, interstitialAdLoadCallback);
    }

    /**
     * Fills admobReward when a load succeeds; showRewarded sets that ad's full-screen callback
     * later, just before it is shown.
     */
    private void requestAdmobRewardedVideo() {
        com.google.android.gms.ads.AdRequest adRequest = new com.google.android.gms.ads.AdRequest.Builder().build();

        RewardedAd.load(activity, HalaConfig.ID_ADMOB_REWARD, adRequest, new RewardedAdLoadCallback() {
            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                // Leaves the field null, so canShowRewarded returns false for AdMob until a later
                // request succeeds.
                admobReward = null;
            }

            @Override
            public void onAdLoaded(@NonNull RewardedAd rewardedAd) {
                admobReward = rewardedAd;
            }
        });
    }

    /**
     * Periodic Yandex banner refresh; it is scheduled only through delayCallYandexBanner.
     */
    private Runnable yandexRunnable = new Runnable() {
        @Override
        public void run() {
            // While paused, no ad is requested and the check is pushed back another 60 seconds, so
            // refreshing resumes within a minute of onResume.
            if (isPaused) {
                Log.e("abc", "yandex not load ads when pause");
                delayCallYandexBanner();
            } else {
                Log.e("abc", "yandex load ads");
                yandexBanner.loadAd(new AdRequest.Builder().build());
            }
        }
    };

    /**
     * Removing first keeps at most one refresh pending, however many load callbacks call this.
     */
    private void delayCallYandexBanner() {
        mHandler.removeCallbacks(yandexRunnable);
        mHandler.postDelayed(yandexRunnable, 60000);
    }

    /**
     * Same pattern as reloadAdmob, but any pending banner refresh is cancelled first, and all
     * loads wait until the Yandex SDK reports it is initialized.
     */
    private void reloadYandex(boolean forceBanner, boolean forceInter, boolean forceReward) {
        if (forceBanner) {
            _currentBannerType = ADS_YANDEX;
            admobContainer.setVisibility(View.GONE);
            yandexContainer.setVisibility(View.VISIBLE);
            applovinContainer.setVisibility(View.GONE);
        }
        if (forceInter) {
            _currentInterType = ADS_YANDEX;
        }
        if (forceReward) {
            _currentRewardType = ADS_YANDEX;
        }
        mHandler.removeCallbacks(yandexRunnable);

        MobileAds.initialize(activity, new InitializationListener() {
            @Override
            public void onInitializationCompleted() {
                // Yandex uses one interstitial object for both ad kinds, so a single request
                // covers interstitial, reward or both.
                if (forceInter || forceReward) {
                    requestYandexInter();
                }
                if (forceBanner) {
                    requestYandexBanner();
                }
            }
        });
    }

    /**
     * The banner view is created, configured and added to its container only once; later calls
     * just load a new ad into the same view.
     */
    private void requestYandexBanner() {
        if (yandexBanner == null) {
            // Creating a new adView and adding it to the ViewGroup
            yandexBanner = new BannerAdView(activity);
            // Set the ad size and ad unit ID
            yandexBanner.setAdSize(com.yandex.mobile.ads.banner.AdSize.BANNER_320x50);
            yandexBanner.setAdUnitId(HalaConfig.ID_YANDEX_BANNER);
            yandexContainer.addView(yandexBanner);

            yandexBanner.setBannerAdEventListener(new BannerAdEventListener() {
                @Override
                public void onAdLoaded() {
                    // If this callback occurred, the ad was successfully loaded.
                    Log.e("abc", "yandex load ads success");
                    // Each successful load schedules the next one in 60 seconds, which makes the
                    // banner refresh every minute.
                    delayCallYandexBanner();
                }

                @Override
                public void onAdFailedToLoad(@NonNull AdRequestError adRequestError) {
                    // Loading failed; try again later.
                    delayCallYandexBanner();
                }

                @Override
                public void onImpression(@Nullable ImpressionData impressionData) {

                }

                @Override
                public void onAdClicked() {

                }

                @Override
                public void onLeftApplication() {

                }

                @Override
                public void onReturnedToApplication() {

                }

            });
        }
        yandexBanner.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Makes a new interstitial object on each call and replaces the field, so canShowInterstitial
     * and canShowRewarded check only the latest one.
     */
    private void requestYandexInter() {
        yandexInter = new com.yandex.mobile.ads.interstitial.InterstitialAd(activity);
        yandexInter.setAdUnitId(HalaConfig.ID_YANDEX_INTER);
        yandexInter.loadAd(new AdRequest.Builder().build());
        yandexInter.setInterstitialAdEventListener(new InterstitialAdEventListener() {
            long timeShow = 0;

            @Override
            public void onAdLoaded() {

            }

            @Override
            public void onAdFailedToLoad(@NonNull AdRequestError adRequestError) {
                // A failed load builds a new interstitial 60 seconds later.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        requestYandexInter();
                    }
                }, 60000);
            }

            @Override
            public void onAdShown() {
                timeShow = new Date().getTime();
            }

            @Override
            public void onAdDismissed() {
                // Starts loading the next ad before reporting a reward, so the next show finds a
                // fresh object.
                requestYandexInter();
                // When the ad was opened through showRewarded, closing it counts as an earned
                // reward.
                if (yandexInter4Reward) {
                    onRewardSuccess();
                }
            }

            @Override
            public void onImpression(@Nullable ImpressionData impressionData) {

            }

            @Override
            public void onAdClicked() {

            }

            @Override
            public void onLeftApplication() {

            }

            @Override
            public void onReturnedToApplication() {

            }
        });
    }

    /**
     * Same pattern as the other reload methods; the MAX mediation provider is set before the SDK
     * is initialized, and loads start only in the init callback.
     */
    private void reloadApplovin(boolean forceBanner, boolean forceInter, boolean forceReward) {
        if (forceBanner) {
            _currentBannerType = ADS_APPLOVIN;
            admobContainer.setVisibility(View.GONE);
            yandexContainer.setVisibility(View.GONE);
            applovinContainer.setVisibility(View.VISIBLE);
        }
        if (forceInter) {
            _currentInterType = ADS_APPLOVIN;
        }
        if (forceReward) {
            _currentRewardType = ADS_APPLOVIN;
        }

        AppLovinSdk.getInstance(activity).setMediationProvider("max");
        AppLovinSdk.initializeSdk(activity, new AppLovinSdk.SdkInitializationListener() {
            @Override
            public void onSdkInitialized(final AppLovinSdkConfiguration configuration) {
                if (forceBanner) {
                    requestApplovinBanner();
                }
                if (forceInter) {
                    requestApplovinInter();
                }
                if (forceReward) {
                    requestApplovinReward();
                }
            }
        });
    }

    /**
     * Replaces any previous MAX banner with a new one and starts its load at once; a failed load
     * is only logged.
     */
    private void requestApplovinBanner() {
        applovinContainer.removeAllViews();
        MaxAdView adView = new MaxAdView(HalaConfig.ID_APPLOVIN_BANNER, activity);
        adView.setListener(new MaxAdViewAdListener() {
            @Override
            public void onAdLoaded(MaxAd maxAd) {
                Log.d("AppLovinSdk", "Banner adReceived " + maxAd.toString());
            }

            @Override
            public void onAdDisplayed(MaxAd maxAd) {

            }

            @Override
            public void onAdHidden(MaxAd maxAd) {

            }

            @Override
            public void onAdClicked(MaxAd maxAd) {

            }

            @Override
            public void onAdLoadFailed(String adUnitId, MaxError maxError) {
                Log.d("AppLovinSdk", "Banner onAdLoadFailed " + maxError.getMessage());
            }

            @Override
            public void onAdDisplayFailed(MaxAd maxAd, MaxError maxError) {

            }

            @Override
            public void onAdExpanded(MaxAd ad) {

            }

            @Override
            public void onAdCollapsed(MaxAd maxAd) {

            }
        });
        // The banner height is fixed at 60 dp, converted to pixels for this device, and its width
        // fills the container.
        int heightPx = AppLovinSdkUtils.dpToPx(activity, 60);
        adView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, heightPx));
        adView.setBackgroundColor(Color.WHITE);
        applovinContainer.addView(adView);
        adView.loadAd();
    }

    /**
     * Each completed or failed display loads a new ad on the same object, so one ad is always
     * being prepared.
     */
    private void requestApplovinInter() {
        applovinInter = new MaxInterstitialAd(HalaConfig.ID_APPLOVIN_INTER, activity);
        applovinInter.setListener(new MaxAdViewAdListener() {
            @Override
            public void onAdClicked(MaxAd ad) {

            }

            @Override
            public void onAdDisplayed(MaxAd ad) {

            }

            @Override
            public void onAdHidden(MaxAd ad) {
                applovinInter.loadAd();
            }

            @Override
            public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                applovinInter.loadAd();
            }

            @Override
            public void onAdExpanded(MaxAd ad) {

            }

            @Override
            public void onAdCollapsed(MaxAd ad) {

            }

            @Override
            public void onAdLoaded(MaxAd maxAd) {
                Log.d("AppLovinSdk", "Inter onAdLoaded ");
            }

            @Override
            public void onAdLoadFailed(String adUnitId, MaxError error) {
                Log.d("AppLovinSdk", "Inter onAdLoadFailed " + error.getMessage());
                // A failed load is retried every 30 seconds for as long as it keeps failing.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        applovinInter.loadAd();
                    }
                }, 30000);
            }
        });
        applovinInter.loadAd();
    }

    /**
     * The rewarded ad object comes from MaxRewardedAd.getInstance for this ad unit; this listener
     * reloads after a hide or a failure and reports rewards to the pending callback.
     */
    private void requestApplovinReward() {
        applovinReward = MaxRewardedAd.getInstance(HalaConfig.ID_APPLOVIN_REWARD, activity);
        applovinReward.setListener(new MaxRewardedAdListener() {
            @Override
            public void onRewardedVideoStarted(MaxAd ad) {

            }

            @Override
            public void onRewardedVideoCompleted(MaxAd ad) {

            }

            @Override
            public void onUserRewarded(MaxAd ad, MaxReward reward) {
                // Sets adRewardEarned before onAdHidden runs its cancel check, so a watched ad
                // reports success and not closed.
                onRewardSuccess();
            }

            @Override
            public void onAdLoaded(MaxAd ad) {

            }

            // Loads the next ad, then reports closed only if no reward arrived.
            @Override
            public void onAdHidden(MaxAd ad) {
                applovinReward.loadAd();
                doCheckCancelRewardVideo();
            }

            @Override
            public void onAdClicked(MaxAd ad) {

            }

            @Override
            public void onAdLoadFailed(String adUnitId, MaxError error) {
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        applovinReward.loadAd();
                    }
                }, 60000);
            }

            @Override
            public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                // After a display failure the ad is loaded again 10 seconds later, which is sooner
                // than the 60-second retry after a load failure.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        applovinReward.loadAd();
                    }
                }, 10000);
            }

            @Override
            public void onAdDisplayed(MaxAd ad) {

            }
        });
        applovinReward.loadAd();
    }

    /**
     * Checks readiness only for the network chosen for rewards; -1 or any other unmatched value
     * returns false.
     */
    public boolean canShowRewarded() {
        if (_currentRewardType == ADS_ADMOB) {
            return admobReward != null;
        } else if (_currentRewardType == ADS_YANDEX) {
            // For Yandex, rewards use the same interstitial object as interstitials.
            return yandexInter != null && yandexInter.isLoaded();
        } else if (_currentRewardType == ADS_APPLOVIN) {
            return applovinReward != null && applovinReward.isReady();
        }
        return false;
    }

    public boolean canShowInterstitial() {
        if (_currentInterType == ADS_ADMOB) {
            return admobInter != null;
        } else if (_currentInterType == ADS_YANDEX) {
            return yandexInter != null && yandexInter.isLoaded();
        } else if (_currentInterType == ADS_APPLOVIN) {
            return applovinInter != null && applovinInter.isReady();
        }
        return false;
    }

    public interface RewardedVideoCallback {
        void onRewardSuccess();

        void onRewardClosed();
    }

    /**
     * Only one reward request can be pending; a new showRewarded replaces it, and onRewardSuccess
     * and onRewardClose clear it after one use.
     */
    private RewardedVideoCallback rewardCallback = null;
    /**
     * Reset on each show; read by doCheckCancelRewardVideo to decide between success and closed.
     */
    private boolean adRewardEarned = false;

    /**
     * Returns false and keeps no callback when no ad is ready; otherwise it shows the ad for the
     * chosen network and returns true, with the result coming later through the callback.
     */
    public boolean showRewarded(RewardedVideoCallback callback) {
        if (canShowRewarded() == false) {
            return false;
        }
        rewardCallback = callback;
        adRewardEarned = false;

        if (_currentRewardType == ADS_ADMOB) {
            // Set just before showing, so closing the ad or failing to show it clears the field,
            // requests the next ad and runs the closed check.
            admobReward.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdDismissedFullScreenContent() {
                    super.onAdDismissedFullScreenContent();
                    admobReward = null;
                    requestAdmobRewardedVideo();
                    doCheckCancelRewardVideo();
                }

                @Override
                public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                    super.onAdFailedToShowFullScreenContent(adError);
                    admobReward = null;
                    requestAdmobRewardedVideo();
                    doCheckCancelRewardVideo();
                }
            });
            // If the user earns the reward and then dismisses the ad, onRewardSuccess has already
            // set adRewardEarned, so the closed check does nothing.
            admobReward.show(activity, new OnUserEarnedRewardListener() {
                @Override
                public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                    onRewardSuccess();
                    admobReward = null;
                }
            });
        } else if (_currentRewardType == ADS_YANDEX) {
            // Marks this show as a reward, so the shared listener's onAdDismissed calls
            // onRewardSuccess.
            yandexInter4Reward = true;
            yandexInter.show();
        } else if (_currentRewardType == ADS_APPLOVIN) {
            applovinReward.showAd();
        }
        return true;
    }

    /**
     * Waits 300 ms after the ad closes before reporting a close, so a reward callback that arrives
     * just after the dismissal still counts as success; the flag is read again when the delay
     * ends.
     */
    private void doCheckCancelRewardVideo() {
        if (adRewardEarned == false) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (adRewardEarned == false) {
                        onRewardClose();
                    }
                }
            }, 300);
        }
    }

    /**
     * Returns false without doing anything if the chosen network has no ad ready; reloading after
     * the ad closes is done by each network's listener.
     */
    public boolean showInterstitial() {
        if (canShowInterstitial() == false) {
            return false;
        }
        if (_currentInterType == ADS_ADMOB) {
            admobInter.show(activity);
        } else if (_currentInterType == ADS_YANDEX) {
            // Cleared so that dismissing this Yandex interstitial is not treated as a reward.
            yandexInter4Reward = false;
            yandexInter.show();
        } else if (_currentInterType == ADS_APPLOVIN) {
            applovinInter.showAd();
        }
        return true;
    }

    /**
     * Shows or hides the whole view, so whichever network's banner container is visible appears or
     * disappears with it.
     */
    public void showBannerAds() {
        this.setVisibility(View.VISIBLE);
    }

    public void hideBannerAds() {
        this.setVisibility(View.GONE);
    }

    /**
     * Public and called by the network listeners; it sets the earned flag even when no callback is
     * pending, and clears the callback so success is reported at most once per show.
     */
    public void onRewardSuccess() {
        adRewardEarned = true;
        if (rewardCallback != null) {
            rewardCallback.onRewardSuccess();
            rewardCallback = null;
        }
    }

    /**
     * Reached only through doCheckCancelRewardVideo; it notifies the pending callback at most once
     * and then drops it.
     */
    private void onRewardClose() {
        if (rewardCallback != null) {
            rewardCallback.onRewardClosed();
            rewardCallback = null;
        }
    }
}
