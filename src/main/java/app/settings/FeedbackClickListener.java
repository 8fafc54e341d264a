/*
 * Click listener that passes its settings fragment to SettingsFragment.startFeedback, which opens
 * the feedback screen.
 */
package app.settings;

import android.view.View;

public final class FeedbackClickListener implements View.OnClickListener {
    public final SettingsFragment settings;

    public FeedbackClickListener(SettingsFragment settings) {
        this.settings = settings;
    }

    @Override
    public final void onClick(View v) {
        SettingsFragment.startFeedback(settings);
    }
}
