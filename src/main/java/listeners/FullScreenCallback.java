/*
 * Reacts to the interstitial on the VPnClas app that is passed in, whether it closes or fails to
 * show. Both paths clear app.interstitialAd, start the next load for the given activity and only
 * then call onComplete, so the caller resumes with a fresh load already under way. Only a
 * dismissal stamps the static lastAdShownTime and raises the static adShowCount.
 */
package listeners;

import androidx.appcompat.app.AppCompatActivity;

import callbacks.AdCompletionCallback;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.talbelio.guide.videochat.VPnClas;

/**
 * For the app-wide interstitial. Either way the ad is dropped, the caller goes on and the next ad
 * loads; only a dismissed ad is counted.
 */
public final class FullScreenCallback extends FullScreenContentCallback {

    private final VPnClas app;
    private final AdCompletionCallback callback;
    private final AppCompatActivity activity;

    public FullScreenCallback(VPnClas app, AdCompletionCallback callback, AppCompatActivity activity) {
        this.app = app;
        this.callback = callback;
        this.activity = activity;
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        VPnClas.lastAdShownTime = System.currentTimeMillis();
        // If the stored count is above 3 (default 2), each dismissed ad adds 2 to the shared
        // count. Otherwise it adds 1.
        if (app.prefs.getInt("pref_count_cnt_adv", 2) > 3) {
            VPnClas.adShowCount += 2;
        } else {
            VPnClas.adShowCount += 1;
        }
        // The spent ad is dropped before the reload starts, so it is not kept alongside the new
        // one.
        app.interstitialAd = null;
        app.loadInterstitialAd(activity);
        callback.onComplete();
    }

    @Override
    public void onAdFailedToShowFullScreenContent(AdError adError) {
        app.interstitialAd = null;
        app.loadInterstitialAd(activity);
        callback.onComplete();
    }
}
