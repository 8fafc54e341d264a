package app.ads.listeners;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.talbelio.guide.videochat.Activities.SplashActivity;
import com.talbelio.guide.videochat.VPnClas;

public class SplashFullScreenCallback extends FullScreenContentCallback {
    private final SplashActivity activity;

    @Override
    public void onAdDismissedFullScreenContent() {
        VPnClas.lastAdShownTime = System.currentTimeMillis();
        // If adCount is above 3, each dismissed ad adds 2 to the shared count. Otherwise it adds
        // 1.
        if (this.activity.adCount > 3) {
            VPnClas.adShowCount += 2;
        } else {
            VPnClas.adShowCount += 1;
        }

        VPnClas.instance.countAppClick();

        this.activity.interstitialAd = null;
        // "show" records that an ad was seen and a show failure records "no". Both outcomes go on
        // to the next screen.
        this.activity.adState = "show";
        this.activity.openNextScreen();
    }

    @Override
    public void onAdFailedToShowFullScreenContent(AdError adError) {
        this.activity.interstitialAd = null;
        this.activity.adState = "no";
        this.activity.openNextScreen();
    }

    @Override
    public void onAdShowedFullScreenContent() {
        this.activity.adState = "show";
    }

    public SplashFullScreenCallback(SplashActivity activity) {
        this.activity = activity;
    }
}
