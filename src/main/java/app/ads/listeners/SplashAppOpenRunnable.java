/*
 * Polls every 500 ms on activity.handler, using the AppOpenAdManager held by VPnClas, until the ad
 * is ready or the wait is over.
 */
package app.ads.listeners;

import com.talbelio.guide.videochat.Activities.SplashActivity;
import com.talbelio.guide.videochat.VPnClas;

import java.util.concurrent.TimeUnit;

/**
 * Waits for the app-open ad: shows it once loaded, and opens the next screen once its load ended
 * without an ad or more than 7 seconds have passed since startTime. Otherwise it looks again
 * shortly.
 */
public final class SplashAppOpenRunnable implements Runnable {

    private final SplashActivity activity;

    public SplashAppOpenRunnable(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        VPnClas.AppOpenAdManager manager = ((VPnClas) activity.getApplication()).appOpenAdManager;
        // The elapsed time is truncated to whole seconds, so the fallback fires on the first check
        // at or past 8 seconds. At 7.9 s, waited is 7 and polling goes on.
        long waited = TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis() - activity.startTime);
        if (manager.isAdAvailable()) {
            activity.showAppOpenAd();
        } else if (!manager.isLoading || waited > 7) {
            activity.openNextScreen();
        } else {
            activity.handler.postDelayed(this, 500);
        }
    }
}
