package app.ads.listeners;

import android.view.View;

import com.talbelio.guide.videochat.Activities.IntroActivity;

/**
 * Click listener that triggers the activity's back handling.
 */
public final class IntroBackClickListener implements View.OnClickListener {

    private final IntroActivity activity;

    public IntroBackClickListener(IntroActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Leaving goes through the activity's own back handling rather than a direct finish.
        activity.onBackPressed();
    }
}
