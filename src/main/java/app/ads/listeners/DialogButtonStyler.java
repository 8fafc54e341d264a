package app.ads.listeners;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.talbelio.guide.videochat.Activities.ServerAct;

/**
 * Styles the buttons in onShow, because getButton returns them only after the dialog is shown.
 */
public class DialogButtonStyler implements DialogInterface.OnShowListener {
    private final AlertDialog dialog;

    @Override
    public void onShow(DialogInterface dialogInterface) {
        AlertDialog dialog = this.dialog;
        int i = ServerAct.defaultRequestCode;
        // -1 is the positive button and -2 the negative one. -16777216 is opaque black and
        // -7829368 is gray.
        dialog.getButton(-1).setTextColor(-16777216);
        dialog.getButton(-1).setAllCaps(false);
        dialog.getButton(-2).setAllCaps(false);
        dialog.getButton(-2).setTextColor(-7829368);
    }

    public DialogButtonStyler(AlertDialog dialog) {
        this.dialog = dialog;
    }
}
