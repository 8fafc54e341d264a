/*
 * The ad-completion step of ServerAct's connect path. It keeps the activity and the profile, so
 * that StartProfileTask, run on the UI thread, can reach both through this object.
 */
package com.talbelio.guide.videochat.Activities;

import callbacks.AdCompletionCallback;

import org.strongswan.android.data.VpnProfile;

/**
 * After the interstitial, starts the profile that ServerAct just inserted.
 */
public final class ServerConnectTask implements AdCompletionCallback {
    public final ServerAct activity;
    public final VpnProfile profile;

    public ServerConnectTask(ServerAct activity, VpnProfile profile) {
        this.activity = activity;
        // May be null, which is what ServerProfileListener passes when it needs only the activity.
        this.profile = profile;
    }

    @Override
    public void onComplete() {
        // The ad callback can arrive after the user has left, so a finishing activity is not
        // touched.
        if (!activity.isFinishing()) {
            activity.runOnUiThread(new StartProfileTask(this));
        }
    }
}
