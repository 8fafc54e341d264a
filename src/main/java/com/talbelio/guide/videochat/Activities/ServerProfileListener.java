/*
 * The ad-completion step for a server tap that disconnects. It posts a DisconnectTask to the UI
 * thread, which reaches the activity through outer and the tapped server through server.
 */
package com.talbelio.guide.videochat.Activities;

import callbacks.AdCompletionCallback;

import com.talbelio.guide.videochat.Data.VpnDataModel.Server;

/**
 * After the interstitial, disconnects the active profile for the tapped server. outer only
 * carries the activity; it has no profile.
 */
public final class ServerProfileListener implements AdCompletionCallback {
    public final ServerConnectTask outer;
    public final Server server;

    public ServerProfileListener(ServerAct activity, Server server) {
        // A ServerConnectTask with a null profile is built only to hold the activity; this class
        // never calls its onComplete.
        this.outer = new ServerConnectTask(activity, null);
        this.server = server;
    }

    @Override
    public void onComplete() {
        // The ad callback can arrive after the user has left, so a finishing activity is not
        // touched.
        if (!outer.activity.isFinishing()) {
            outer.activity.runOnUiThread(new DisconnectTask(this));
        }
    }
}
