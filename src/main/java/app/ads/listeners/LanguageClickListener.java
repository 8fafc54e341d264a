package app.ads.listeners;

import android.view.View;

import com.talbelio.guide.videochat.Activities.ActivityLanguage;

/**
 * Click listener that delegates to {@link ActivityLanguage}.
 */
public final class LanguageClickListener implements View.OnClickListener {

    private final ActivityLanguage activity;

    public LanguageClickListener(ActivityLanguage activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Every click hands the held activity instance to the static applyLanguage helper.
        ActivityLanguage.applyLanguage(activity);
    }
}
