package app.ads.listeners;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.talbelio.guide.videochat.Activities.IntroActivity;

/**
 * adShown works as a stop flag here. When true after a failed load, IntroAdRunnable leaves instead
 * of waiting.
 */
public class IntroAdLoadCallback extends InterstitialAdLoadCallback {
    private final IntroActivity activity;

    @Override
    public void onAdFailedToLoad(LoadAdError loadAdError) {
        this.activity.adShown = true;
        this.activity.interstitialAd = null;
    }

    @Override
    public void onAdLoaded(InterstitialAd ad) {
        this.activity.interstitialAd = ad;
        // A later successful load clears the flag again.
        this.activity.adShown = false;
    }

    public IntroAdLoadCallback(IntroActivity activity) {
        this.activity = activity;
    }
}
