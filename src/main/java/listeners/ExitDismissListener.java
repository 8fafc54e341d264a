/*
 * Holds the same shared one-element flag array as the Exit button; onDismiss is empty, so
 * dismissing the sheet by any means takes no action here.
 */
package listeners;

import android.content.DialogInterface;

/**
 * The exit sheet's dismiss listener. Only the Exit button, which sets the shared flag, closes the
 * app; a sheet dismissed by Back or a swipe leaves the app running.
 */
public final class ExitDismissListener implements DialogInterface.OnDismissListener {

    public final boolean[] isClicked;

    public ExitDismissListener(boolean[] isClicked) {
        this.isClicked = isClicked;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
    }
}
