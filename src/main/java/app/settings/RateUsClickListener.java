/*
 * Click listener that builds and shows the rate-us dialog from the settings screen. It inflates
 * the dialog layout and looks up five star views, five half views, a close button and a rate
 * button, then gives each view its own listener. Every rating listener and the submit listener get
 * the same one-element int array. A click on any star therefore lands in the cell the rate
 * button's listener receives, together with the fragment and the dialog.
 */
package app.settings;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;

import com.talbelio.guide.videochat.R;

import java.util.Objects;

public final class RateUsClickListener implements View.OnClickListener {
    public final SettingsFragment settings;

    public RateUsClickListener(SettingsFragment settings) {
        this.settings = settings;
    }

    @Override
    public final void onClick(View v) {
        SettingsFragment settings = this.settings;
        Objects.requireNonNull(settings);
        try {
            // A dialog needs a live activity window, so nothing is built when the fragment is
            // detached or its activity is finishing.
            if (settings.getActivity() != null && !settings.getActivity().isFinishing()) {
                // Starts at 0, so the rate listener sees 0 if no star is clicked before the rate
                // button.
                int[] stars = {0};
                Dialog dialog = new Dialog(settings.getActivity());
                // The feature must be requested before setContentView, or the window throws.
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.rate_us_dialog);

                // A transparent window background lets the layout's own shape show instead of the
                // default dialog frame.
                Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                // Tapping outside the dialog or pressing back closes it without touching the
                // rating cell.
                dialog.setCanceledOnTouchOutside(true);
                dialog.setCancelable(true);

                ImageView star1 = dialog.findViewById(R.id.star1);
                ImageView star2 = dialog.findViewById(R.id.star2);
                ImageView star3 = dialog.findViewById(R.id.star3);
                ImageView star4 = dialog.findViewById(R.id.star4);
                ImageView star5 = dialog.findViewById(R.id.star5);
                Button rate = dialog.findViewById(R.id.rate);
                ImageView closeBtn = dialog.findViewById(R.id.closeBtn);
                ImageView hstar1 = dialog.findViewById(R.id.hstar1);
                ImageView hstar2 = dialog.findViewById(R.id.hstar2);
                ImageView hstar3 = dialog.findViewById(R.id.hstar3);
                ImageView hstar4 = dialog.findViewById(R.id.hstar4);
                ImageView hstar5 = dialog.findViewById(R.id.hstar5);

                // Closing keeps the rating cell as it was. Only the dialog goes away.
                closeBtn.setOnClickListener(new DismissDialogListener(dialog));


                // Each listener gets the views in star and half-view pairs. The star2, star3 and
                // star4 listeners get only the pairs up to their own star.
                star1.setOnClickListener(new FullStarRatingListener(stars, star1, hstar1, star2, hstar2, star3, hstar3, star4, hstar4, star5, hstar5));
                hstar1.setOnClickListener(new HalfStarRatingListener(stars, star1, hstar1, star2, hstar2, star3, hstar3, star4, hstar4, star5, hstar5));
                hstar2.setOnClickListener(new RatingTwoOfTenListener(stars, star1, hstar1, star2, hstar2, star3, hstar3, star4, hstar4, star5, hstar5));
                hstar3.setOnClickListener(new RatingThreeOfTenListener(stars, star1, hstar1, star2, hstar2, star3, hstar3, star4, hstar4, star5, hstar5));
                hstar4.setOnClickListener(new RatingFourOfTenListener(stars, star1, hstar1, star2, hstar2, star3, hstar3, star4, hstar4, star5, hstar5));
                star2.setOnClickListener(new RatingTwoOfFourListener(stars, star1, hstar1, star2, hstar2));
                star3.setOnClickListener(new RatingThreeOfSixListener(stars, star1, hstar1, star2, hstar2, star3, hstar3));
                star4.setOnClickListener(new RatingFourOfEightListener(stars, star1, hstar1, star2, hstar2, star3, hstar3, star4, hstar4));
                star5.setOnClickListener(new RatingFiveOfTenListener(stars, star1, hstar1, star2, hstar2, star3, hstar3, star4, hstar4, star5, hstar5));


                // The submit listener gets the fragment, the shared rating cell and the dialog, so
                // it can act on the chosen value and close the dialog.
                rate.setOnClickListener(new RatingSubmitListener(settings, stars, dialog));


                dialog.show();
                // Set after show(), making the window full screen width and as tall as its
                // content.
                Objects.requireNonNull(dialog.getWindow()).setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        } catch (Exception e) {
            // Any exception while building or showing the dialog, such as a view id missing from
            // the layout, is logged and not thrown to the click dispatcher.
            e.printStackTrace();
        }
    }
}
