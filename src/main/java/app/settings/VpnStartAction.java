/*
 * Carries the fragment and the saved profile to a VpnStartTask, which runs on the UI thread once
 * the ad step reports completion.
 */
package app.settings;

import callbacks.AdCompletionCallback;

import org.strongswan.android.data.VpnProfile;

/**
 * After the interstitial, starts the profile the dashboard just saved, but only while the
 * fragment's activity still lives.
 */
public final class VpnStartAction implements AdCompletionCallback {
	public final VpnStatusFragment outer;
	/**
	 * Kept for VpnStartTask, which reads it through this action.
	 */
	public final VpnProfile profile;
	public VpnStartAction(VpnStatusFragment outer, VpnProfile profile) {
		this.outer = outer;
		this.profile = profile;
	}

	@Override
	public void onComplete() {
		// A null or finishing activity drops the start, so no connection begins after the screen
		// has closed.
		if (!(outer.getActivity() == null || outer.getActivity().isFinishing())) {
			outer.getActivity().runOnUiThread(new VpnStartTask(this));
		}
	}
}
