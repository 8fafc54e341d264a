package app.ads.listeners;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;

/**
 * Styles the buttons in onShow, because getButton returns them only after the dialog is shown.
 */
public class DialogButtonStyler implements DialogInterface.OnShowListener {
    private final AlertDialog dialog;

    @Override
    public void onShow(DialogInterface dialogInterface) {
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.BLACK);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setAllCaps(false);
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setAllCaps(false);
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.GRAY);
    }

    public DialogButtonStyler(AlertDialog dialog) {
        this.dialog = dialog;
    }
}
