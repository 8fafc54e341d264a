/*
 * Click handler that opens the term_and_con_url string as an ACTION_VIEW intent through the given
 * SettingsFragment.
 */
package app.settings;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.talbelio.guide.videochat.R;

/**
 * Opens the terms and conditions page. If no app can open the URL, the failure is only logged.
 */
public final class TermsClickListener implements View.OnClickListener {
    public final SettingsFragment settings;

    public TermsClickListener(SettingsFragment settings) {
        this.settings = settings;
    }

    @Override
    public final void onClick(View v) {
        try {
            Intent termIntent = new Intent(Intent.ACTION_VIEW);
            // A detached fragment makes getString or startActivity throw, and a URL no app handles
            // fails the start; the catch covers both cases.
            termIntent.setData(Uri.parse(settings.getString(R.string.term_and_con_url)));
            settings.startActivity(termIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
