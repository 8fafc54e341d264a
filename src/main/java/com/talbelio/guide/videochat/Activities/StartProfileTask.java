/*
 * Starts the profile held by the owning ServerConnectTask by sending a start action and the
 * profile's UUID to the strongSwan control activity.
 */
package com.talbelio.guide.videochat.Activities;

import android.content.Intent;

import org.strongswan.android.ui.VpnProfileControlActivity;

public final class StartProfileTask implements Runnable {
    public final ServerConnectTask owner;

    public StartProfileTask(ServerConnectTask owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        Intent intent = new Intent(this.owner.activity, VpnProfileControlActivity.class);
        intent.setAction(VpnProfileControlActivity.START_PROFILE);
        intent.putExtra(VpnProfileControlActivity.EXTRA_VPN_PROFILE_ID, this.owner.profile.getUUID().toString());
        // Request code 108 matches DisconnectTask's result launch, so both results reach the
        // activity under one code.
        this.owner.activity.startActivityForResult(intent, 108);
    }
}
