/*
 * Stops whatever VPN profile the owning activity's service holds. It sends a disconnect action and
 * that profile's UUID to the strongSwan control activity. run reaches the profile through
 * owner.outer.activity, so the service must already hold a profile whose username and password are
 * non-null.
 */
package com.talbelio.guide.videochat.Activities;

import android.content.Intent;

import org.strongswan.android.ui.VpnProfileControlActivity;

//Disconnect the active vpn profile
public final class DisconnectTask implements Runnable {
    public final ServerProfileListener owner;

    @Override
    public final void run() {
        // Both branches build the same disconnect intent and differ only in how it is launched.
        // When the server's username and password both match the running profile, plain
        // startActivity is used. Any mismatch uses startActivityForResult with request code 108,
        // so the activity's result handler sees that case.
        if (this.owner.outer.activity.vpnService.getProfile().getUsername().equals(this.owner.server.getVpUsername()) && this.owner.outer.activity.vpnService.getProfile().getPassword().equals(this.owner.server.getVpPassword())) {
            Intent intent = new Intent(this.owner.outer.activity, VpnProfileControlActivity.class);
            intent.setAction(VpnProfileControlActivity.DISCONNECT);
            intent.putExtra(VpnProfileControlActivity.EXTRA_VPN_PROFILE_ID, this.owner.outer.activity.vpnService.getProfile().getUUID().toString());
            this.owner.outer.activity.startActivity(intent);
        } else {
            Intent intent = new Intent(this.owner.outer.activity, VpnProfileControlActivity.class);
            intent.setAction(VpnProfileControlActivity.DISCONNECT);
            intent.putExtra(VpnProfileControlActivity.EXTRA_VPN_PROFILE_ID, this.owner.outer.activity.vpnService.getProfile().getUUID().toString());
            this.owner.outer.activity.startActivityForResult(intent, 108);
        }
    }

    public DisconnectTask(ServerProfileListener  owner ) {
        this.owner = owner;
    }
}
