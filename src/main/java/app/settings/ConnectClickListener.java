/*
 * On click, shows an interstitial through the app-wide VPnClas instance. Once its callback
 * completes, it opens the server list through ServerLaunchTask on the UI thread.
 */
package app.settings;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.talbelio.guide.videochat.VPnClas;
import callbacks.AdCompletionCallback;

import org.jetbrains.annotations.NotNull;

// Click Listeners
public final class ConnectClickListener implements View.OnClickListener {
	/**
	 * Read by ServerLaunchTask to reach the activity and to start it for a result.
	 */
	public final VpnStatusFragment fragment;
	public ConnectClickListener(@NotNull final VpnStatusFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View view) {
		AdCompletionCallback callback = new AdCompletionCallback() {
			@Override
			public void onComplete() {
				// The activity may have finished while the ad was showing; in that case the launch
				// is skipped.
				if (fragment.getActivity() != null && !fragment.getActivity().isFinishing()) {
					fragment.getActivity().runOnUiThread(new ServerLaunchTask(ConnectClickListener.this));
				}
			}
		};
		// The fragment's activity must be an AppCompatActivity, or this cast throws.
		VPnClas.instance.showInterstitialAd((AppCompatActivity) this.fragment.getActivity(), callback);
	}
}
