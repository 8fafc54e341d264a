/*
 * A Runnable that starts one interstitial load into fields shared on VPnClas, which other code
 * reads and clears. The ad unit id comes from the app's prefs under all_app_inter_id, so an empty
 * id is passed when that key is absent.
 */
package app.ads.listeners;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.talbelio.guide.videochat.VPnClas;

/**
 * Loads the app-wide interstitial from all_app_inter_id into VPnClas.interstitialAd. adReady is
 * false while a load runs, so only one load runs at a time, and nothing loads while an ad is held.
 */
public final class InterstitialLoadRunnable implements Runnable {

    private final VPnClas app;
    private final AppCompatActivity activity;

    public InterstitialLoadRunnable(VPnClas app, AppCompatActivity activity) {
        this.app = app;
        this.activity = activity;
    }

    @Override
    public void run() {
        // Returns early when an ad is already held or a load is still in flight.
        if (app.interstitialAd != null || !app.adReady) {
            return;
        }
        // Cleared before the asynchronous load starts, so a second run in the meantime returns
        // early.
        app.adReady = false;
        String adUnitId = app.prefs.getString("all_app_inter_id", "");
        InterstitialAd.load(activity, adUnitId, new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd ad) {
                app.interstitialAd = ad;
                app.adReady = true;
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                // A failure only reopens the gate; nothing schedules a retry here, so the next run
                // tries again.
                app.adReady = true;
            }
        });
    }
}
