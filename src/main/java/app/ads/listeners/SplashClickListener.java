package app.ads.listeners;

import android.view.View;

import com.talbelio.guide.videochat.Activities.SplashActivity;

/**
 * Click listener that hides the no-internet card and fetches the splash data again.
 */
public final class SplashClickListener implements View.OnClickListener {

    private final SplashActivity activity;

    public SplashClickListener(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The no-internet card is hidden before the fetch starts again.
        activity.noInternetCard.setVisibility(View.GONE);
        activity.fetchSplashData();
    }
}
