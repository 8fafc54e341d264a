package app.settings;

import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * Buttons exist only after the dialog is shown, so they are styled here. Positive is black and
 * negative gray, neither in all caps.
 */
public final class ButtonStyleOnShowListener implements DialogInterface.OnShowListener {
    public final AlertDialog dialog;

    public ButtonStyleOnShowListener(AlertDialog alertDialog) {
        this.dialog = alertDialog;
    }

    @Override
    public final void onShow(DialogInterface dialogInterface) {
        AlertDialog alertDialog = this.dialog;
        int index = VpnStatusFragment.DEFAULT_INDEX2;
        // -1 is the positive button, -2 the negative one
        alertDialog.getButton(-1).setTextColor(-16777216);
        alertDialog.getButton(-1).setAllCaps(false);
        alertDialog.getButton(-2).setAllCaps(false);
        alertDialog.getButton(-2).setTextColor(-7829368);
    }
}
