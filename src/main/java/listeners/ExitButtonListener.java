/*
 * Handles the exit sheet's confirm button. Its one-element array is shared with whoever built the
 * sheet, so setting the element is visible to every other holder of that array, such as
 * ExitDismissListener.
 */
package listeners;

import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.talbelio.guide.videochat.MainActivity;

/**
 * The exit sheet's Exit button: marks the exit as chosen, closes the sheet and closes the app.
 */
public final class ExitButtonListener implements View.OnClickListener {

    private final MainActivity activity;
    private final boolean[] isClicked;
    private final BottomSheetDialog dialog;

    public ExitButtonListener(MainActivity activity, boolean[] isClicked, BottomSheetDialog dialog) {
        this.activity = activity;
        this.isClicked = isClicked;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // The flag is set before dismiss, so a dismiss listener already sees it as set.
        isClicked[0] = true;
        dialog.dismiss();
        // finishAffinity finishes this activity and those below it in the task that share its
        // affinity.
        activity.finishAffinity();
    }
}
