/*
 * Runnable that sends VpnProfileControlActivity the START_PROFILE action with the UUID of the
 * owner's profile. It is started through the owner's outer object with request code 108, the same
 * code the server-list launch uses.
 */
package app.settings;

import android.content.Intent;

import org.strongswan.android.ui.VpnProfileControlActivity;

public final class VpnStartTask implements Runnable {
	public final VpnStartAction owner;
	public VpnStartTask(VpnStartAction owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		Intent intent = new Intent(owner.outer.getActivity(), VpnProfileControlActivity.class);
		intent.setAction("com.talbelio.guide.videochat.action.START_PROFILE");
		intent.putExtra("com.talbelio.guide.videochat.VPN_PROFILE_ID", owner.profile.getUUID().toString());
		owner.outer.startActivityForResult(intent, 108);
	}
}
