/*
 * Runs on the UI thread after the interstitial and opens ServerAct from the listener's fragment
 * with request code 108, so the result returns to that fragment's onActivityResult.
 */
package app.settings;

import android.content.Intent;

import com.talbelio.guide.videochat.Activities.ServerAct;

public final class ServerLaunchTask implements Runnable {
	public final ConnectClickListener owner;
	public ServerLaunchTask(ConnectClickListener owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		Intent intent = new Intent(this.owner.fragment.getActivity(), ServerAct.class);
		this.owner.fragment.startActivityForResult(intent, 108);
	}
}
