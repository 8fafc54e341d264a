/*
 * An AdCompletionCallback that passes the disconnect to a VpnDisconnectTask, which runs on the UI
 * thread once the ad step reports that it is done.
 */
package app.settings;

import callbacks.AdCompletionCallback;

/**
 * After the interstitial, disconnects the dashboard's VPN, but only while the fragment's activity
 * still lives.
 */
public final class VpnDisconnectAction implements AdCompletionCallback {
	public final VpnStatusFragment outer;
	public VpnDisconnectAction(VpnStatusFragment outer) {
		this.outer = outer;
	}

	@Override
	public void onComplete() {
		if (!(outer.getActivity() == null || outer.getActivity().isFinishing())) {
			// The task receives this action, which carries outer, and reaches the fragment through
			// it.
			outer.getActivity().runOnUiThread(new VpnDisconnectTask(this));
		}
	}
}
