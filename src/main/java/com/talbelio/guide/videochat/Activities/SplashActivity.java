/*
 * Runs the launch screen: applies the saved language, starts the mobile ads SDK and, when the
 * network is up, preloads a splash interstitial and requests remote ad configuration.
 * applySplashData stores that configuration in shared preferences, reconciles the interstitial
 * unit ID, and shows the interstitial (mode 1), the app-open ad (mode 2) or nothing.
 * applyFallbackConfig either closes the task or writes default values and takes the app-open path.
 * The ad callbacks and deferred paths end in openNextScreen, whose navigated flag lets only the
 * first call start the privacy, intro or main screen. The fields interstitialAd, adLoading, skipAd
 * and adState carry the state between these steps.
 */
package com.talbelio.guide.videochat.Activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import app.ads.listeners.SplashAppOpenRunnable;
import app.ads.listeners.SplashClickListener;
import app.ads.listeners.SplashConnectionListener;
import app.ads.listeners.SplashDataCallback;
import app.ads.listeners.SplashInterstitialRunnable;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.talbelio.guide.videochat.Data.ApiLevel;
import com.talbelio.guide.videochat.Data.SplassDataClass;
import com.talbelio.guide.videochat.MainActivity;
import com.talbelio.guide.videochat.R;
import com.talbelio.guide.videochat.VPnClas;

import helpers.AdEligibility;
import helpers.ApiClientProvider;

import java.util.Locale;

public class SplashActivity extends AppCompatActivity {
    /**
     * Copied from count_cnt_advert; a value above 3 makes a dismissed splash interstitial count as
     * two shows in VPnClas.adShowCount.
     */
    public int adCount = 0;

    public Handler handler = new Handler();
    public boolean adLoadFailed = false;
    /**
     * Last deferred ad runnable posted on handler.
     */
    public Runnable pendingAdRunnable;
    public SharedPreferences prefs;
    public CardView noInternetCard;
    /**
     * 1 means interstitial, 2 means app-open ad, and any other value means no splash ad. It is
     * read from preferences in onCreate and replaced by the fetched or fallback configuration.
     */
    public Integer splashAdMode = defaultAdMode;

    private static final int defaultAdMode = 0;
    public InterstitialAd interstitialAd;
    /**
     * Set on the first openNextScreen call so later callbacks cannot start a second screen.
     */
    public boolean navigated = false;
    /**
     * Stays "no" until an interstitial is shown or dismissed; openNextScreen treats "no" as no ad
     * seen.
     */
    public String adState = "no";
    /**
     * Unit ID used to load; starts as the ID stored by the previous run and is replaced by the
     * fetched one in applySplashData.
     */
    public String splashAdId = "";
    public boolean adLoading = false;
    public long startTime;
    /**
     * Set when no interstitial will be shown: no ID, a failed load, or a non-interstitial mode.
     */
    public boolean skipAd = false;
    public String splashInterId = "";
    /**
     * Preference key read with default true, so its absence means first launch.
     */
    public String firstRunKey = "is_user_first";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        prefs = PreferenceManager.getDefaultSharedPreferences(VPnClas.instance);

        String langCode = prefs.getString("pref_ang_code", "en");
        // The locale is applied before setContentView so the inflated layout uses its strings and
        // layout direction.
        Locale locale = new Locale(langCode);
        Resources resources = getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        Configuration config = resources.getConfiguration();
        config.setLayoutDirection(locale);
        config.locale = locale;
        resources.updateConfiguration(config, dm);

        setContentView(R.layout.activity_splash);
        MobileAds.initialize(this);

        splashAdId = prefs.getString("spl_inter_id", "");
        // Defaults to 1 when no configuration has been saved; on first launch spl_inter_id is also
        // empty, so nothing loads until applySplashData supplies an ID.
        splashAdMode = prefs.getInt("ads_splash_run", 1);

        noInternetCard = findViewById(R.id.cardNoInternet);
        TextView okButton = findViewById(R.id.txtOk);
        okButton.setOnClickListener(new SplashClickListener(this));

        fetchSplashData();
    }

    public final void fetchSplashData() {
        // Without a network the no-internet card is shown, and neither the ad load nor the
        // configuration request starts.
        if (!AdEligibility.isNetworkAvailable(this)) {
            noInternetCard.setVisibility(View.VISIBLE);
            return;
        }

        startTime = System.currentTimeMillis();

        // Preloading with the stored ID lets the ad load run while the configuration request is
        // pending.
        loadInterstitial();

        ApiLevel srv = ApiClientProvider.getInstance().getApi();
        // The current time is sent as the first argument, so it differs per request; a
        // SplashDataCallback bound to this activity receives the reply.
        srv.splData(String.valueOf(System.currentTimeMillis()),  "3.1").enqueue(new SplashDataCallback(this));
    }

    /**
     * Stores every fetched value under its preference key, then decides which splash ad to show.
     */
    public static void applySplashData(SplashActivity activity, SplassDataClass data) {
        activity.prefs.edit().putInt("ads_splash_run", data.getUseSplAd()).apply();
        activity.prefs.edit().putInt("back_ad_status", data.getBackAd()).apply();
        activity.prefs.edit().putInt("pref_ad_times", data.getSecond_advert()).apply();
        activity.prefs.edit().putInt("ad_load_ad_interval", data.getDiff_fail_load()).apply();
        activity.prefs.edit().putInt("pref_count_time_adv", data.getCount_time_advert()).apply();
        activity.prefs.edit().putInt("pref_count_cnt_adv", data.getCount_cnt_advert()).apply();
        activity.prefs.edit().putInt("app_click_ad", data.getClick_add()).apply();
        activity.prefs.edit().putString("app_open_id", data.getApp_open_id()).apply();
        activity.prefs.edit().putString("all_app_inter_id", data.getAll_app_inter_id()).apply();
        activity.prefs.edit().putString("spl_inter_id", data.getSpl_inter_id()).apply();
        activity.prefs.edit().putString("idea_inter_id", data.getIdea_inter_id()).apply();
        activity.prefs.edit().putString("exit_native_id", data.getExit_native_id()).apply();
        activity.prefs.edit().putString("intro_banner", data.getIntro_banner()).apply();
        activity.prefs.edit().putString("intro_native", data.getIntro_native()).apply();
        activity.prefs.edit().putString("dash_vpn_banner", data.getDash_vpn_banner()).apply();
        activity.prefs.edit().putString("dash_vpn_native", data.getDash_vpn_native()).apply();
        activity.prefs.edit().putString("dash_speed_test_banner", data.getDash_speed_test_banner()).apply();
        activity.prefs.edit().putString("dash_speed_test_native", data.getDash_speed_test_native()).apply();
        activity.prefs.edit().putString("vpn_list_banner", data.getVpn_list_banner()).apply();
        activity.prefs.edit().putString("vpn_list_native", data.getVpn_list_native()).apply();
        activity.prefs.edit().putString("language_banner", data.getLanguage_banner()).apply();
        activity.prefs.edit().putString("language_native", data.getLanguage_native()).apply();

        // splashAdId still holds the ID read in onCreate while splashInterId is the fetched one;
        // comparing them decides whether an already loaded ad is kept.
        activity.splashInterId = data.getSpl_inter_id();
        activity.splashAdMode = data.getUseSplAd();
        activity.adCount = data.getCount_cnt_advert();

            // Example: a stored ID A and a fetched ID B drop any loaded ad, adopt B and start a
            // new load. With no stored ID and an empty fetched ID, skipAd is set; with both equal,
            // the existing ad is kept, since loadInterstitial does nothing while one is loaded.
            if (activity.splashAdMode == 1) {
                if (activity.splashAdId.isEmpty()) {
                    if (activity.splashInterId.isEmpty()) {
                        activity.skipAd = true;
                    } else {
                        activity.splashAdId = activity.splashInterId;
                        activity.skipAd = false;
                        activity.loadInterstitial();
                    }
                } else {
                    if (!activity.splashAdId.equals(activity.splashInterId)) {
                        activity.interstitialAd = null;
                        activity.splashAdId = activity.splashInterId;
                    }
                    activity.skipAd = false;
                    activity.loadInterstitial();
                }
            }

            // The app-open manager is asked to load whichever mode was chosen, if the application
            // created one.
            if (((VPnClas) activity.getApplication()).appOpenAdManager != null) {
                ((VPnClas) activity.getApplication()).appOpenAdManager.loadAd();
            }

            // Mode 1 shows the interstitial unless skipAd was set, mode 2 shows the app-open ad,
            // and any other mode goes straight to the next screen.
            if (activity.splashAdMode == 1) {
                if (!activity.skipAd) {
                    try {
                        activity.showInterstitial();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    activity.openNextScreen();
                }
            } else if (activity.splashAdMode == 2) {
                try {
                    activity.showAppOpenAd();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                activity.skipAd = true;
                activity.openNextScreen();
            }
        }

    /**
     * hasErrorCode closes every activity in the task through finishAffinity. Otherwise fixed
     * defaults are stored: app-open mode 2, no back ad, and the counters 10, 4, 50 and 4. Ad unit
     * IDs are not written, so previously stored ones stay. With the mode forced to 2, the app-open
     * branch runs.
     */
    public static void applyFallbackConfig(SplashActivity activity, boolean hasErrorCode) {
        if (hasErrorCode) {
            activity.finishAffinity();
            return;
        }

        activity.prefs.edit().putInt("ads_splash_run", 2).apply();
        activity.prefs.edit().putInt("back_ad_status", 0).apply();
        activity.prefs.edit().putInt("pref_ad_times", 10).apply();
        activity.prefs.edit().putInt("ad_load_ad_interval", 4).apply();
        activity.prefs.edit().putInt("pref_count_time_adv", 50).apply();
        activity.prefs.edit().putInt("pref_count_cnt_adv", 4).apply();
        activity.adCount = 4;
        activity.splashAdMode = 2;

        if (((VPnClas) activity.getApplication()).appOpenAdManager != null) {
            ((VPnClas) activity.getApplication()).appOpenAdManager.loadAd();
        }

        if (activity.splashAdMode == 2) {
            try {
                activity.showAppOpenAd();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            activity.skipAd = true;
            activity.openNextScreen();
        }
    }

    public final void loadInterstitial() {
        // All four conditions must hold: no ad loaded, no load running, a non-empty ID and mode 1.
        // A second call while a load is pending does nothing, because adLoading is true.
        if (interstitialAd == null && !adLoading && !splashAdId.isEmpty() && splashAdMode == 1) {
            adLoading = true;
            AdRequest adRequest = new AdRequest.Builder().build();
            InterstitialAd.load(this, splashAdId, adRequest, new InterstitialAdLoadCallback() {
                @Override
                public void onAdLoaded(InterstitialAd ad) {
                    interstitialAd = ad;
                    adLoading = false;
                }

                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    // Once the activity is finishing, the failure leaves the state unchanged.
                    if (isFinishing()) {
                        return;
                    }
                    interstitialAd = null;
                    // skipAd tells later steps to continue without the interstitial.
                    skipAd = true;
                    adLoading = false;
                }
            });
        }
    }

    /**
     * Shows the loaded interstitial and navigates when it is dismissed or fails to show. If none
     * is loaded yet, a SplashInterstitialRunnable is posted after 1 ms and kept in
     * pendingAdRunnable.
     */
    public final void showInterstitial() {
        if (interstitialAd != null) {
            interstitialAd.setOnPaidEventListener(new AdPaidEventListener());

            interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    // A failure to show resets adState to "no", so openNextScreen treats the user
                    // as having seen no ad.
                    interstitialAd = null;
                    adState = "no";
                    openNextScreen();
                }

                @Override
                public void onAdDismissedFullScreenContent() {
                    // Records the show time, then adds 2 to adShowCount when adCount is above 3 (4
                    // gives +2, 3 gives +1), and calls countAppClick before navigating.
                    VPnClas.lastAdShownTime = System.currentTimeMillis();
                    VPnClas.adShowCount += adCount > 3 ? 2 : 1;
                    VPnClas.instance.countAppClick();
                    interstitialAd = null;
                    adState = "show";
                    openNextScreen();
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    adState = "show";
                }
            });
            interstitialAd.show(this);
        } else {
            pendingAdRunnable = new SplashInterstitialRunnable(this);
            handler.postDelayed(pendingAdRunnable, 1);
        }
    }

    public final void showAppOpenAd() {
        // Without the VPnClas application there is no ad manager, so the next screen opens
        // directly.
        if (!(getApplication() instanceof VPnClas)) {
            openNextScreen();
            return;
        }
        VPnClas.AppOpenAdManager appOpenAdManager = ((VPnClas) getApplication()).appOpenAdManager;
        // A missing manager counts as no ad available; in that case a SplashAppOpenRunnable is
        // posted after 1 ms instead.
        boolean adAvailable = appOpenAdManager == null ? false : appOpenAdManager.isAdAvailable();
        if (adAvailable) {
            ((VPnClas) getApplication()).appOpenAdManager.showAd(this, new SplashConnectionListener(this));
        } else {
            pendingAdRunnable = new SplashAppOpenRunnable(this);
            handler.postDelayed(pendingAdRunnable, 1);
        }
    }

    /**
     * First launch always goes to PrivacyActivity with GoLang true. Later launches go to
     * IntroActivity with DoAdSee true when no ad was shown, or to MainActivity without extras
     * after an ad.
     */
    public final void openNextScreen() {
        if (!navigated) {
            navigated = true;
            boolean doAdSee = false;

            // doAdSee is true when no splash ad was shown (adState "no"), whatever the mode.
            if (adState.equals("no")) {
                doAdSee = true;
            } else {
                doAdSee = false;
            }

            if (prefs.getBoolean(firstRunKey, true)) {
                // The flag is cleared before the privacy screen starts, so every later launch
                // skips it.
                prefs.edit().putBoolean(firstRunKey, false).apply();
                Intent privacyIntent = new Intent(this, PrivacyActivity.class);
                privacyIntent.putExtra("DoAdSee", doAdSee);
                privacyIntent.putExtra("GoLang", true);
                startActivity(privacyIntent);
            } else {
                Intent nextScreenIntent = doAdSee ? new Intent(this, IntroActivity.class) : new Intent(this, MainActivity.class);
                if (doAdSee) {
                    nextScreenIntent.putExtra("DoAdSee", doAdSee);
                    nextScreenIntent.putExtra("GoLang", false);
                }
                startActivity(nextScreenIntent);
            }
            // The splash screen finishes after starting the next one, so it is not left on the
            // back stack.
            finish();
        }
    }
}
