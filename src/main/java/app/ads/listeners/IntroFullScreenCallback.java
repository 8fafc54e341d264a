package app.ads.listeners;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.talbelio.guide.videochat.Activities.IntroActivity;
import com.talbelio.guide.videochat.VPnClas;

public class IntroFullScreenCallback extends FullScreenContentCallback {
    private final IntroActivity activity;

    @Override
    public void onAdDismissedFullScreenContent() {
        VPnClas.lastAdShownTime = System.currentTimeMillis();
        // If the stored count is above 3 (default 2), each dismissed ad adds 2 to the shared
        // count. Otherwise it adds 1.
        if (this.activity.prefs.getInt("pref_count_cnt_adv", 2) > 3) {
            VPnClas.adShowCount += 2;
        } else {
            VPnClas.adShowCount += 1;
        }
        this.activity.interstitialAd = null;
        this.activity.dismissLoadingDialog();
        this.activity.onBackPressed();
    }

    @Override
    public void onAdFailedToShowFullScreenContent(AdError adError) {
        // On a failure to show, the ad is dropped without counting, and the screen is left the
        // same way as after a dismissal.
        this.activity.interstitialAd = null;

        this.activity.dismissLoadingDialog();

        this.activity.onBackPressed();
    }

    @Override
    public void onAdShowedFullScreenContent() {
    }

    public IntroFullScreenCallback(IntroActivity activity) {
        this.activity = activity;
    }
}
