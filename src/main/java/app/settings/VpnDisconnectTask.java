/*
 * Runnable that asks VpnProfileControlActivity to disconnect the profile held by the owner's outer
 * vpnService, identified by the UUID string under the profile-id extra. It is started through
 * outer with request code 108.
 */
package app.settings;

import android.content.Intent;

import org.strongswan.android.ui.VpnProfileControlActivity;

public final class VpnDisconnectTask implements Runnable {
	public final VpnDisconnectAction owner;
	public VpnDisconnectTask(VpnDisconnectAction owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		Intent intent = new Intent(this.owner.outer.getActivity(), VpnProfileControlActivity.class);
		intent.setAction("com.talbelio.guide.videochat.action.DISCONNECT");
		// vpnService must hold a profile here, or reading its UUID throws.
		intent.putExtra("com.talbelio.guide.videochat.VPN_PROFILE_ID", this.owner.outer.vpnService.getProfile().getUUID().toString());
		this.owner.outer.startActivityForResult(intent, 108);
	}
}
