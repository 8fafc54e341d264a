/*
 * The back-press path of the server screen: the activity finishes only after the interstitial step
 * reports that it is done.
 */
package callbacks;

import com.talbelio.guide.videochat.Activities.ServerAct;

/**
 * Finishes the server screen once the back interstitial is over.
 */
public final class ExitAdListener implements AdCompletionCallback {
    private final ServerAct activity;

    public ExitAdListener(ServerAct activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete() {
        activity.finish();
    }
}
