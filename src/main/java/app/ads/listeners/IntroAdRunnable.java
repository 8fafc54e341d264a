package app.ads.listeners;

import com.talbelio.guide.videochat.Activities.AdPaidEventListener;
import com.talbelio.guide.videochat.Activities.IntroActivity;

import java.util.concurrent.TimeUnit;

/**
 * Runnable that shows the interstitial ad if it is ready in time, otherwise leaves the screen.
 */
public final class IntroAdRunnable implements Runnable {

    private final IntroActivity activity;

    public IntroAdRunnable(IntroActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Within 7 seconds and without a failed load, show the interstitial if one is ready
        long waited = TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis() - activity.lastAdTime);
        if (!activity.adShown && waited <= 7) {
            // If no ad is ready yet, adTimeoutTask is scheduled again to look a little later.
            if (activity.interstitialAd != null) {
                activity.interstitialAd.setOnPaidEventListener(new AdPaidEventListener());
                activity.interstitialAd.setFullScreenContentCallback(new IntroFullScreenCallback(activity));
                // The flag is set and the pending timeout removed before the ad is shown.
                activity.adFinished = true;
                activity.handler.removeCallbacks(activity.adTimeoutTask);
                activity.interstitialAd.show(activity);
            } else {
                activity.handler.postDelayed(activity.adTimeoutTask, 500);
            }
        } else {
            // A failed load or a wait longer than 7 seconds ends the wait and leaves the screen.
            activity.adFinished = true;
            activity.handler.removeCallbacks(activity.adTimeoutTask);
            activity.dismissLoadingDialog();
            activity.onBackPressed();
        }
    }
}
