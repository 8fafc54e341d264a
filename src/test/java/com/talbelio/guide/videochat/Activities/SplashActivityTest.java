/*
 * Drives the splash screen under Robolectric through AndroidHost, which launches activities, runs
 * the looper for given milliseconds and records the screens reached. The splash fetches its
 * config, stores it in the default shared preferences and may show a splash interstitial or an
 * app-open ad. It then opens the privacy screen on a first run and the main screen on later runs.
 * offline() removes the active network so the splash stops at its no-internet card, and a test can
 * then feed SplashDataCallback answers by hand. reachedOnce() checks where the splash went.
 */
package com.talbelio.guide.videochat.Activities;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;
import android.view.View;

import app.ads.listeners.SplashDataCallback;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.talbelio.guide.videochat.MainActivity;
import com.talbelio.guide.videochat.R;
import com.talbelio.guide.videochat.VPnClas;
import com.talbelio.guide.videochat.start.AndroidHost;
import com.talbelio.guide.videochat.Data.SplassDataClass;
import helpers.ApiClientProvider;
import java.io.IOException;
import java.io.InputStreamReader;
import okhttp3.ResponseBody;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import retrofit2.Response;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    final AndroidHost host = new AndroidHost();
    final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(host.app);
    final ConnectivityManager cm = (ConnectivityManager) host.app.getSystemService(Context.CONNECTIVITY_SERVICE);
    /**
     * Taken before any test clears the network, so a test can put the same network back (as the
     * OK-button test does).
     */
    final NetworkInfo net = cm.getActiveNetworkInfo();

    /**
     * Parsed afresh on each call, so callers may change the returned object without affecting
     * other calls.
     */
    static JsonObject config() {
        return JsonParser.parseReader(new InputStreamReader(
                SplashActivityTest.class.getResourceAsStream("/stubserver/loadspl.json"))).getAsJsonObject();
    }

    /**
     * The stub config with one int field overridden, mapped by Gson to the body type;
     * data("use_spl_ad", 3) is the config with only use_spl_ad changed to 3.
     */
    static SplassDataClass data(String key, int value) {
        JsonObject c = config();
        c.addProperty(key, value);
        return new Gson().fromJson(c, SplassDataClass.class);
    }

    /** A splash without network: it shows its card and waits, so tests can answer it. */
    SplashActivity offline() {
        // Must come before launch so the splash already sees no network when it starts and shows
        // its card instead of fetching.
        shadowOf(cm).setActiveNetworkInfo(null);
        SplashActivity s = (SplashActivity) host.launch();
        // Restarts the splash clock at the moment the test takes over; the wait tests subtract
        // from it to fake elapsed time.
        s.startTime = System.currentTimeMillis();
        return s;
    }

    /**
     * The extra second after arriving lets any second navigation happen; assertSame rejects
     * subclasses, and the count rejects a screen opened twice.
     */
    void reachedOnce(Class<?> next) {
        assertTrue(host.runUntil(() -> next.isInstance(host.top()), 10000));
        host.run(1000);
        assertSame(next, host.top().getClass());
        assertEquals(1, host.reached.stream().filter(next::isInstance).count());
    }

    @Test
    public void firstRunStoresConfigShowsSplashAdAndOpensPrivacyThenLaterRunMain() {
        SplashActivity s = (SplashActivity) host.launch();
        reachedOnce(PrivacyActivity.class);
        JsonObject c = config();
        // Pairs of preference key then config key, so the loop steps by two; e.g. prefs
        // "ads_splash_run" must equal the config's "use_spl_ad".
        String[] ints = {"ads_splash_run", "use_spl_ad", "back_ad_status", "back_ad", "pref_ad_times",
                "second_advert", "ad_load_ad_interval", "diff_fail_load", "pref_count_time_adv",
                "count_time_advert", "pref_count_cnt_adv", "count_cnt_advert", "app_click_ad", "click_add"};
        for (int i = 0; i < ints.length; i += 2) {
            assertEquals(ints[i], c.get(ints[i + 1]).getAsInt(), prefs.getInt(ints[i], -1));
        }
        int strings = 0;
        for (String k : c.keySet()) {
            if (c.get(k).getAsJsonPrimitive().isString() && !k.equals("res_message")) {
                assertEquals(k, c.get(k).getAsString(), prefs.getString(k, null));
                strings++;
            }
        }
        // Every string field except res_message is stored under its own key; the count of 15 keeps
        // the loop from passing by finding no string fields at all.
        assertEquals(15, strings);
        // use_spl_ad 1: the splash interstitial was shown, so the intro's ad is not due.
        assertEquals("show", s.adState);
        assertTrue(VPnClas.lastAdShownTime > 0);
        // Each default is the opposite of the expected value, so a missing extra fails the check.
        assertFalse(host.top().getIntent().getBooleanExtra("DoAdSee", true));
        assertTrue(host.top().getIntent().getBooleanExtra("GoLang", false));
        assertTrue(s.isDestroyed());

        host.launch();
        reachedOnce(MainActivity.class);
    }

    @Test
    public void savedLanguageAndNoNetworkShowsOnlyTheCardAndItsOkFetchesAgain() {
        prefs.edit().putString("pref_ang_code", "fr").commit();
        SplashActivity s = offline();
        // The saved code is applied before the screen's resources are used, even with no network.
        assertEquals("fr", s.getResources().getConfiguration().locale.getLanguage());
        host.run(1000);
        assertEquals(View.VISIBLE, s.noInternetCard.getVisibility());
        assertSame(s, host.top());
        // Nothing fetched yet, so none of the config was stored.
        assertFalse(prefs.contains("ads_splash_run"));
        shadowOf(cm).setActiveNetworkInfo(net);
        s.findViewById(R.id.txtOk).performClick();
        assertEquals(View.GONE, s.noInternetCard.getVisibility());
        reachedOnce(PrivacyActivity.class);
    }

    @Test
    public void answersOfTheConfigCall() throws Exception {
        // Used only as the call handed to the callback methods below.
        var call = ApiClientProvider.getInstance().getApi().splData("1", "3.1");
        // Another res_code closes the app.
        SplashActivity s = offline();
        new SplashDataCallback(s).onResponse(call, Response.success(data("res_code", 0)));
        assertTrue(s.isFinishing());
        host.run(100);
        assertNull(host.top());

        // A cancelled call leaves the splash as it is.
        s = offline();
        call.cancel();
        new SplashDataCallback(s).onFailure(call, new IOException("Canceled"));
        // 300 ms give any delayed navigation time to show up before the check.
        host.run(300);
        assertSame(s, host.top());

        // An empty body stores the fallback config and waits for an app-open ad; none loads
        // (no app_open_id), so the first run goes on to the privacy screen with the intro's ad due.
        s = offline();
        new SplashDataCallback(s).onResponse(call, Response.success(null));
        // Expected fallback values in the same order as keys: ads_splash_run 2, back_ad_status 0,
        // pref_ad_times 10, ad_load_ad_interval 4, pref_count_time_adv 50, pref_count_cnt_adv 4.
        int[] fallback = {2, 0, 10, 4, 50, 4};
        String[] keys = {"ads_splash_run", "back_ad_status", "pref_ad_times", "ad_load_ad_interval",
                "pref_count_time_adv", "pref_count_cnt_adv"};
        for (int i = 0; i < keys.length; i++) {
            assertEquals(keys[i], fallback[i], prefs.getInt(keys[i], -1));
        }
        // The mode follows the stored ads_splash_run of 2.
        assertEquals(2, (int) s.splashAdMode);
        reachedOnce(PrivacyActivity.class);
        assertTrue(host.top().getIntent().getBooleanExtra("DoAdSee", false));

        // An HTTP error does the same; the app-open ad loads, shows, and a later run opens main.
        prefs.edit().putString("app_open_id", "open").commit();
        s = offline();
        new SplashDataCallback(s).onResponse(call, Response.error(500, ResponseBody.create("", null)));
        // Privacy was already reached earlier in this test, so this counts as a later run and the
        // splash goes to the main screen.
        reachedOnce(MainActivity.class);
        assertEquals("show", s.adState);

        // use_spl_ad 3 (none): no splash ad, so a later run opens the intro with its ad due.
        s = offline();
        new SplashDataCallback(s).onResponse(call, Response.success(data("use_spl_ad", 3)));
        reachedOnce(IntroActivity.class);
        assertTrue(host.top().getIntent().getBooleanExtra("DoAdSee", false));
        assertFalse(host.top().getIntent().getBooleanExtra("GoLang", true));
    }

    @Test
    public void splashWaitsEndWhenTheLoadFailsOrAfterSevenSeconds() {
        // Interstitial still loading: waits, then gives up once more than 7 s have passed.
        SplashActivity s = offline();
        s.splashAdMode = 1;
        s.adLoading = true;
        // 7400 ms past before the first look, so elapsed time is already over the 7 s limit.
        s.startTime -= 7400;
        s.showInterstitial();
        host.run(200);
        // The check runs on a delayed poll, so nothing happens within 200 ms even though the limit
        // is passed.
        assertFalse(s.navigated);
        assertTrue(host.runUntil(() -> s.navigated, 1500));

        // Its load failed: goes on at the next look.
        SplashActivity f = offline();
        f.splashAdMode = 1;
        f.showInterstitial();
        host.run(200);
        assertFalse(f.navigated);
        // Marks the load as failed; with no time rewound, this flag alone lets the next poll
        // navigate.
        f.skipAd = true;
        assertTrue(host.runUntil(() -> f.navigated, 700));

        // App-open ad still loading: the same limit.
        SplashActivity a = offline();
        ((VPnClas) host.app).appOpenAdManager.isLoading = true;
        a.startTime -= 7400;
        a.showAppOpenAd();
        host.run(200);
        assertFalse(a.navigated);
        assertTrue(host.runUntil(() -> a.navigated, 1500));
    }
}
