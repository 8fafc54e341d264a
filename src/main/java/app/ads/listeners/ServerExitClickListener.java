package app.ads.listeners;

import android.content.DialogInterface;

import com.talbelio.guide.videochat.Activities.ServerAct;

public class ServerExitClickListener implements DialogInterface.OnClickListener {
    private final ServerAct activity;

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        dialogInterface.dismiss();
        // Closing this dialog goes straight on to saving the selected server and connecting,
        // without opening settings.
        activity.saveSelectedAndConnect();
    }

    public ServerExitClickListener(ServerAct activity) {
        this.activity = activity;
    }
}
