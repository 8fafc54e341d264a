/*
 * Polls the splash activity's own interstitialAd every 500 ms through activity.handler; skipAd
 * ends the wait early.
 */
package app.ads.listeners;

import com.talbelio.guide.videochat.Activities.SplashActivity;

import java.util.concurrent.TimeUnit;

/**
 * Waits for the splash interstitial: shows it once loaded, and opens the next screen once its load
 * failed or more than 7 seconds have passed since startTime. Otherwise it looks again shortly.
 */
public final class SplashInterstitialRunnable implements Runnable {

    private final SplashActivity activity;

    public SplashInterstitialRunnable(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Truncated to whole seconds, so waited > 7 means at least 8000 ms have passed.
        long waited = TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis() - activity.startTime);
        if (activity.interstitialAd != null) {
            activity.showInterstitial();
        } else if (activity.skipAd || waited > 7) {
            activity.openNextScreen();
        } else {
            activity.handler.postDelayed(this, 500);
        }
    }
}
