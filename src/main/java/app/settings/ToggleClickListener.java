package app.settings;

import android.view.View;

public final class ToggleClickListener implements View.OnClickListener {
    public final VpnStatusFragment fragment;

    public ToggleClickListener(VpnStatusFragment vpnStatusFragment) {
        this.fragment = vpnStatusFragment;
    }

    @Override
    public final void onClick(View view) {
        VpnStatusFragment vpnStatusFragment = this.fragment;
        // Clicks are dropped while the fragment is detached or its activity is finishing, because
        // the toggle path needs the activity.
        if (!(vpnStatusFragment.getActivity() == null || vpnStatusFragment.getActivity().isFinishing())) {
            vpnStatusFragment.onToggleClicked();
        }
    }
}
