package app.ads.listeners;

import com.talbelio.guide.videochat.Activities.SplashActivity;
import com.talbelio.guide.videochat.VPnClas;

/**
 * Listener that stores the reported state as the splash ad state and opens the next screen.
 */
public final class SplashConnectionListener implements VPnClas.AdCloseListener {

    private final SplashActivity activity;

    public SplashConnectionListener(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdResult(int state) {
        // State 1 maps to "show" and every other state to "no". The next screen opens either way.
        activity.adState = state == 1 ? "show" : "no";
        activity.openNextScreen();
    }
}
