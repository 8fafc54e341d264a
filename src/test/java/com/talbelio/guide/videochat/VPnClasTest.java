/*
 * Tests how the application class VPnClas paces its ads. A requested interstitial shows only after
 * a minimum time gap or a count step that app clicks can advance, and the app-open ad shows on
 * return to the foreground. Ad ids go into app.prefs before the activity that needs them is
 * launched. withAd() gets a first interstitial loaded, and show() tells whether a request
 * displayed it by whether the held ad was replaced. lastAdShownTime and adShowCount are static
 * fields of VPnClas, which the tests rewind or read directly.
 */
package com.talbelio.guide.videochat;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ProcessLifecycleOwner;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.talbelio.guide.videochat.Activities.ActivityLanguage;
import com.talbelio.guide.videochat.Activities.IntroActivity;
import com.talbelio.guide.videochat.Activities.PrivacyActivity;
import com.talbelio.guide.videochat.start.AndroidHost;
import java.lang.reflect.Field;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class VPnClasTest {
    final AndroidHost host = new AndroidHost();
    final VPnClas app = (VPnClas) host.app;
    int completed;

    /** Fires a paid event as the SDK would and checks the impression logged to analytics. */
    public static void paid(OnPaidEventListener listener, String format) {
        // AdValue takes value micros, so 2,500,000 appears as value=2.5 in the logged impression.
        listener.onPaidEvent(new AdValue(1, "EUR", 2_500_000));
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("FirebaseAnalytics");
        // Only the latest FirebaseAnalytics log entry is compared, and it must match the whole
        // line.
        assertEquals("ad_impression {ad_format=" + format + ", ad_platform=AdMob, currency=EUR, value=2.5}",
                logs.get(logs.size() - 1).msg);
    }

    AppCompatActivity withAd() {
        app.prefs.edit().putString("all_app_inter_id", "all").commit();
        // PrivacyActivity serves only as an activity to show ads over.
        AppCompatActivity a = (AppCompatActivity) host.launch(new Intent(app, PrivacyActivity.class));
        // None held yet: the caller goes on at once and the load starts.
        app.showInterstitialAd(a, () -> completed++);
        assertEquals(1, completed);
        host.run(100);
        assertNotNull(app.interstitialAd);
        return a;
    }

    /** Asks for the interstitial; the caller always goes on. Tells whether the ad was shown. */
    boolean show(AppCompatActivity a) {
        InterstitialAd held = app.interstitialAd;
        int before = completed;
        app.showInterstitialAd(a, () -> completed++);
        host.run(100);
        // The completion runs exactly once per request, whether or not the ad was shown.
        assertEquals(before + 1, completed);
        // A shown ad is replaced by the next one, loaded from all_app_inter_id.
        assertNotNull(app.interstitialAd);
        // Identity comparison: only a shown ad is replaced by a new one.
        return app.interstitialAd != held;
    }

    @Test
    public void timeGapBetweenInterstitials() {
        // With a 20 s gap, a request right after a show and one 19 s later are refused, and one 21
        // s later is shown.
        app.prefs.edit().putInt("pref_ad_times", 20).commit();
        AppCompatActivity a = withAd();
        InterstitialAd first = app.interstitialAd;
        assertTrue(show(a));
        assertTrue(VPnClas.lastAdShownTime > 0);
        paid(first.getOnPaidEventListener(), "Interstitial");
        assertFalse(show(a));
        VPnClas.lastAdShownTime -= 19_000;
        assertFalse(show(a));
        VPnClas.lastAdShownTime -= 2_000;
        assertTrue(show(a));
    }

    @Test
    public void countStepBetweenInterstitialsAndAppClicks() {
        // The count time is 32 s, the count step 3 and app_click_ad 1. Before any show a click
        // leaves adShowCount at 0. After the first show, clicks raise it to 3 but no further.
        app.prefs.edit().putInt("pref_count_time_adv", 32).putInt("pref_count_cnt_adv", 3)
                .putInt("app_click_ad", 1).commit();
        AppCompatActivity a = withAd();
        app.countAppClick();
        assertEquals(0, VPnClas.adShowCount);
        assertTrue(show(a));
        assertEquals(1, VPnClas.adShowCount);
        assertFalse(show(a));
        app.countAppClick();
        assertEquals(3, VPnClas.adShowCount);
        app.countAppClick();
        assertEquals(3, VPnClas.adShowCount);
        assertTrue(show(a));
        assertFalse(show(a));
        // Once the time limit has passed, the next request shows whatever the count, and the
        // count starts again from the step.
        VPnClas.lastAdShownTime -= 33_000;
        assertTrue(show(a));
        assertFalse(show(a));
        assertFalse(show(a));
        // After the restart, two requests are refused and the third is shown, a step of 3.
        assertTrue(show(a));
    }

    /**
     * Pause and stop, 1 s in the background, then restart and resume the top activity, as a return
     * from another app.
     */
    void backgroundAndBack() {
        var top = host.stack.peek();
        top.pause().stop();
        host.run(1000);
        top.restart().resume();
        host.run(200);
    }

    /**
     * Robolectric keeps androidx statics between tests: after the first test, androidx-startup no
     * longer attaches the process lifecycle to the new application, and it still counts the
     * activities earlier tests left started. Do what a new process does.
     */
    void freshProcess() throws ReflectiveOperationException {
        for (String name : new String[] {"startedCounter", "resumedCounter", "pauseSent", "stopSent"}) {
            Field field = ProcessLifecycleOwner.class.getDeclaredField(name);
            field.setAccessible(true);
            // Flags ending in "Sent" are set true and counters set to 0 before init attaches the
            // lifecycle to this application.
            field.set(ProcessLifecycleOwner.get(), name.endsWith("Sent") ? (Object) true : (Object) 0);
        }
        ProcessLifecycleOwner.init$lifecycle_process_release(app);
    }

    @Test
    public void appOpenAdOnReturningToTheForegroundButNotOverTheSplash() throws Exception {
        // Must come before any launch so the process lifecycle already follows this application's
        // activities.
        freshProcess();
        app.prefs.edit().putString("app_open_id", "open").commit();
        // As a new user from the launcher; the ad loaded on the splash is held on the main screen.
        host.launch();
        // The launcher path with network goes splash, privacy, intro, language, then main.
        assertTrue(host.runUntil(() -> host.top() instanceof PrivacyActivity, 10000));
        ((PrivacyActivity) host.top()).okView.performClick();
        host.run(200);
        ((IntroActivity) host.top()).skipView.performClick();
        host.run(200);
        ((ActivityLanguage) host.top()).okView.performClick();
        assertTrue(host.runUntil(() -> host.top() instanceof MainActivity, 3000));
        AppOpenAd ad = app.appOpenAdManager.appOpenAd;
        assertNotNull(ad);
        backgroundAndBack();
        // Returning over the main screen shows the held ad, which is then replaced by a new load.
        assertNotSame(ad, app.appOpenAdManager.appOpenAd);
        paid(ad.getOnPaidEventListener(), "Appopen");

        // Offline, the launch stops on the splash; returning while it is on top must not show the
        // ad, so the same ad stays held and no paid listener was set on it.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        host.launch();
        host.run(100);
        ad = app.appOpenAdManager.appOpenAd;
        backgroundAndBack();
        assertSame(ad, app.appOpenAdManager.appOpenAd);
        assertNull(ad.getOnPaidEventListener());
    }
}
