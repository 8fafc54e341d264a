/*
 * Click listener that closes the dialog it was built with, whatever view the click comes from.
 */
package app.settings;

import android.app.Dialog;
import android.view.View;

public final class DismissDialogListener implements View.OnClickListener {
    public final Dialog dialog;

    public DismissDialogListener(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        dialog.dismiss();
    }
}
