/*
 * Click listener that offers the app through the system share chooser, as plain text with the app
 * name as subject.
 */
package app.settings;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.talbelio.guide.videochat.R;

import java.util.Objects;

public final class ShareAppClickListener
        implements View.OnClickListener {
    public final SettingsFragment settings;

    public ShareAppClickListener(SettingsFragment settings) {
        this.settings = settings;
    }

    @Override
    public final void onClick(View v) {
        Fragment fragment = this.settings;
        Objects.requireNonNull(fragment);
        // requireActivity throws if the fragment is detached, before any intent is built. The
        // message ends with this app's package name.
        String shareMessage = "Download this app from: https://play.google.com/store/apps/details?id=" + fragment.requireActivity().getPackageName();
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, fragment.getResources().getString(R.string.app_name));
        shareIntent.putExtra(Intent.EXTRA_TEXT, shareMessage);
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            // The chooser lets the user pick any app that handles ACTION_SEND. If launching fails,
            // the error is logged and nothing opens.
            fragment.startActivity(Intent.createChooser(shareIntent, "Share Via..."));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
