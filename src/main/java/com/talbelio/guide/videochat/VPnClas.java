/*
 * Application object that starts the ad and analytics SDKs, exposes itself as a static singleton
 * and runs the interstitial and app-open ads. Interstitial pacing state lives in statics
 * (adShowCount, lastAdShownTime), with limits read from default preferences, so showInterstitialAd
 * and countAppClick share one counter. Activity callbacks record the foreground activity, and the
 * process lifecycle onStart shows an app-open ad through the inner AppOpenAdManager whenever the
 * app returns to the foreground, except on the splash screen, where it only preloads. The manager
 * loads one ad at a time, treats it as expired after four hours, and reloads after each show or
 * failure.
 */
package com.talbelio.guide.videochat;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.multidex.MultiDex;

import app.ads.listeners.InterstitialLoadRunnable;

import callbacks.AdCompletionCallback;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.talbelio.guide.videochat.Activities.AdPaidEventListener;
import com.talbelio.guide.videochat.Activities.SplashActivity;

import java.util.Date;
import java.util.concurrent.TimeUnit;

import listeners.FullScreenCallback;

import org.strongswan.android.logic.StrongSwanApplication;

public class VPnClas extends StrongSwanApplication
        implements Application.ActivityLifecycleCallbacks, DefaultLifecycleObserver {
    /**
     * Counter behind the every-Nth-call rule in showInterstitialAd; the skip paths there and
     * countAppClick increment it.
     */
    public static long adShowCount = 0;
    /**
     * Epoch milliseconds of the last interstitial; 0 bypasses the elapsed-time checks in
     * showInterstitialAd.
     */
    public static long lastAdShownTime = 0;
    public static VPnClas instance;
    /**
     * Last started activity, excluding any started while an app-open ad is on screen; it hosts
     * app-open ads.
     */
    public Activity currentActivity;
    public AppOpenAdManager appOpenAdManager;
    public InterstitialAd interstitialAd;
    public boolean adReady = true;
    public FirebaseAnalytics analytics;
    public SharedPreferences prefs;
    public long lastAdTime = 0;

    /**
     * Converts the paid value from micros to currency units, so 2,500,000 micros becomes 2.5, and
     * logs it as ad_impression with the given format, fetching analytics again if it is still
     * null.
     */
    public final void logAdImpression(AdValue adValue, String adFormat) {
        double valueMicros = adValue.getValueMicros();

        double value = valueMicros / 1_000_000.0;

        Bundle params = new Bundle();
        params.putString("ad_platform", "AdMob");
        params.putString("currency", adValue.getCurrencyCode());
        params.putDouble("value", value);
        params.putString("ad_format", adFormat);
        if (analytics == null) {
            analytics = FirebaseAnalytics.getInstance(this);
        }

        analytics.logEvent("ad_impression", params);
    }

    @Override
    public final void onCreate() {
        super.onCreate();
        registerActivityLifecycleCallbacks(this);
        // MainActivity.onCreate reads preferences through this field, so it must be set before any
        // activity runs.
        instance = this;
        lastAdShownTime = 0;
        adShowCount = 0;
        adReady = true;
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);


        prefs = PreferenceManager.getDefaultSharedPreferences(this);

        // A failure to start the ads SDK is swallowed so that startup continues.
        try {
            MobileAds.initialize(this);
        } catch (Exception e) {
        }
        FirebaseApp.initializeApp(this);

        analytics = FirebaseAnalytics.getInstance(this);

        // With this observer, onStart below fires when the whole app comes to the foreground, not
        // once per activity.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);

        appOpenAdManager = new AppOpenAdManager();
    }

    @Override
    public final void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installs MultiDex right after the base context is attached, so classes in secondary dex
        // files can load.
        MultiDex.install(this);
    }

    public final void loadInterstitialAd(AppCompatActivity activity) {
        if (activity == null || activity.isFinishing()) return;

        // The load is posted to the given activity's UI thread.
        activity.runOnUiThread(new InterstitialLoadRunnable(this, activity));
    }

    public final void showInterstitialAd(AppCompatActivity activity, AdCompletionCallback callback) {

        // Every path that does not show an ad calls callback.onComplete, so the caller continues
        // either way.
        if (activity == null || activity.isFinishing()) {
            callback.onComplete();
            return;
        }

        if (prefs == null) {
            prefs = PreferenceManager.getDefaultSharedPreferences(instance);
        }

        // Defaults: a 20-second minimum gap in time mode, count mode off (0), and every 3rd call
        // in count mode.
        int adShowTime = prefs.getInt("pref_ad_times", 20);
        long currentTimeMillis = System.currentTimeMillis();

        int countAdvTime = prefs.getInt("pref_count_time_adv", 0);
        int countAdvCnt = prefs.getInt("pref_count_cnt_adv", 3);

        // Skip the ad according to the time and count limits from the preferences
        if (countAdvTime != 0) {

            // Count mode: after more than countAdvTime seconds the counter jumps to countAdvCnt so
            // the ad shows; otherwise only multiples of countAdvCnt show. With 60 and 3, 30 s
            // after the last ad, counts 4 and 5 skip and are bumped, and count 6 shows; with no ad
            // yet, a count of 0 shows at once.
            if (lastAdShownTime != 0) {
                long secondsPassed =
                        TimeUnit.MILLISECONDS.toSeconds(currentTimeMillis - lastAdShownTime);
                if (secondsPassed > countAdvTime) {
                    adShowCount = countAdvCnt;
                } else if (adShowCount % countAdvCnt != 0) {
                    adShowCount++;
                    callback.onComplete();
                    return;
                }
            } else if (adShowCount % countAdvCnt != 0) {
                adShowCount++;
                callback.onComplete();
                return;
            }

        } else {
            // Time mode: an ad shown fewer than adShowTime seconds ago makes this call skip, so 12
            // s later with the default of 20 it skips and still bumps the counter.
            if (lastAdShownTime != 0) {
                long secondsPassed =
                        TimeUnit.MILLISECONDS.toSeconds(currentTimeMillis - lastAdShownTime);
                if (secondsPassed < adShowTime) {
                    adShowCount++;
                    callback.onComplete();
                    return;
                }
            }
        }

        if (interstitialAd != null) {
            interstitialAd.setOnPaidEventListener(new AdPaidEventListener());
            // The caller's callback is handed to FullScreenCallback instead of being called here.
            interstitialAd.setFullScreenContentCallback(new FullScreenCallback(this, callback, activity));
            adReady = true;

            interstitialAd.show(activity);
        } else {
            // With no interstitial loaded, the caller proceeds at once and a load is requested for
            // next time.
            callback.onComplete();
            loadInterstitialAd(activity);
        }
    }

    public final void countAppClick() {
        // Does nothing while adShowCount is 0; when app_click_ad is 1, a click moves a count that
        // is off a multiple of countAdvCnt one step on, so with 2, count 3 becomes 4.
        if (adShowCount == 0) return;
        if (prefs == null) {
            prefs = PreferenceManager.getDefaultSharedPreferences(instance);
        }

        int adClickTime = prefs.getInt("app_click_ad", 0);
        int countAdvCnt = prefs.getInt("pref_count_cnt_adv", 2);
        if (adClickTime == 1 && adShowCount % countAdvCnt != 0) {
            adShowCount++;
        }
    }

    @Override
    public final void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public final void onActivityStarted(Activity activity) {
        // Check if we're currently showing an ad
        if (!appOpenAdManager.isShowing) {
            currentActivity = activity;
        }
    }

    @Override
    public final void onActivityResumed(Activity activity) {
    }

    @Override
    public final void onActivityPaused(Activity activity) {
    }

    @Override
    public final void onResume(LifecycleOwner owner) {
    }

    @Override
    public final void onPause(LifecycleOwner owner) {
    }

    @Override
    public final void onStart(LifecycleOwner owner) {
        if (appOpenAdManager != null && currentActivity != null) {
            // Don't show ad on SplashActivity
            if (!(currentActivity instanceof SplashActivity)) {
                appOpenAdManager.showAd(
                        currentActivity,
                        new NoOpAdCloseListener());
            } else if (!appOpenAdManager.isShowing && !appOpenAdManager.isAdAvailable()) {
                appOpenAdManager.loadAd();
            }
        }
    }

    @Override
    public final void onStop(LifecycleOwner owner) {
    }

    @Override
    public final void onDestroy(LifecycleOwner owner) {
    }

    @Override
    public final void onCreate(LifecycleOwner owner) {
    }

    @Override
    public final void onActivityStopped(Activity activity) {
    }

    @Override
    public final void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public final void onActivityDestroyed(Activity activity) {
    }

    public interface AdCloseListener {
        void onAdResult(int resultCode);
    }

    public final class AppOpenAdManager {
        public AppOpenAd appOpenAd = null;
        public boolean isLoading = false;
        public boolean isShowing = false;
        public long loadedTime = 0;

        public final void loadAd() {
            // At most one load runs at a time, and none starts while an unexpired ad is cached;
            // both callbacks clear isLoading, so a failed load allows a later retry.
            if (!isLoading && !isAdAvailable()) {
                isLoading = true;
                AdRequest request = new AdRequest.Builder().build();
                if (prefs == null) {
                    prefs = PreferenceManager.getDefaultSharedPreferences(instance);
                }
                String adUnitId = prefs.getString("app_open_id", "");
                AppOpenAd.load(
                        getApplicationContext(),
                        adUnitId,
                        request,
                        new AppOpenAd.AppOpenAdLoadCallback() {
                            @Override
                            public void onAdLoaded(AppOpenAd ad) {
                                appOpenAd = ad;
                                isLoading = false;
                                loadedTime = new Date().getTime();
                            }

                            @Override
                            public void onAdFailedToLoad(LoadAdError loadAdError) {
                                isLoading = false;
                            }
                        });
            }
        }

        public final boolean isAdAvailable() {
            // An ad counts as available for 4 × 3600 × 1000 = 14,400,000 ms after loading; older
            // ads are treated as absent and are replaced on the next load.
            return appOpenAd != null
                    && (new Date().getTime() - loadedTime < 4 * 3600 * 1000); // 4 hours
        }

        public final void showAd(Activity activity, AdCloseListener listener) {
            // A finishing activity or an ad already on screen returns without reporting any
            // result.
            if (activity.isFinishing() || isShowing) return;

            if (!isAdAvailable()) {
                // With no usable ad, the listener gets 0 at once and a load starts for next time.
                listener.onAdResult(0);
                loadAd();
                return;
            }

            appOpenAd.setOnPaidEventListener(new PaidEventLogger());

            appOpenAd.setFullScreenContentCallback(
                    new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            // Both end callbacks clear the ad so it is not shown twice, release
                            // the isShowing guard, report a result and start loading the next ad.
                            appOpenAd = null;
                            isShowing = false;
                            listener.onAdResult(1); // Прошел успешно
                            loadAd();
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                            appOpenAd = null;
                            isShowing = false;
                            listener.onAdResult(0); // Ошибка отображения
                            loadAd();
                        }

                        @Override
                        public void onAdShowedFullScreenContent() {
                            // isShowing stays set until the ad is dismissed or fails to show.
                        }
                    });

            // Set before show, so onActivityStarted ignores the ad's own activity and a second
            // showAd call returns early.
            isShowing = true;
            appOpenAd.show(activity);
        }

        public final class PaidEventLogger implements OnPaidEventListener {
            @Override
            public final void onPaidEvent(AdValue adValue) {
                // Logs revenue from app-open ads under the format Appopen.
                VPnClas.instance
                        .logAdImpression(adValue, "Appopen");
            }
        }
    }
}
