/*
 * Click handler that builds an ACTION_VIEW intent from the privacy_url string and starts it
 * through the given SettingsFragment.
 */
package app.settings;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.talbelio.guide.videochat.R;

/**
 * Opens the privacy policy page. If no app can open the URL, the failure is only logged.
 */
public final class PolicyClickListener implements View.OnClickListener {
    public final SettingsFragment settings;

    public PolicyClickListener(SettingsFragment settings) {
        this.settings = settings;
    }

    @Override
    public final void onClick(View v) {
        try {
            Intent privacyIntent = new Intent(Intent.ACTION_VIEW);
            // getString and startActivity both go through the fragment, so they throw if it is no
            // longer attached; the catch covers that case as well.
            privacyIntent.setData(Uri.parse(settings.getString(R.string.privacy_url)));
            settings.startActivity(privacyIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
