/*
 * Click listener placed on the first half-star view of the rate-us dialog. It writes a rating into
 * the one-element array it shares with the other listeners, then resets all ten star views to one
 * fixed state.
 */
package app.settings;

import android.view.View;
import android.widget.ImageView;

public final class HalfStarRatingListener implements View.OnClickListener {
    /**
     * One-element array shared by every listener in the dialog and by the rate button's listener.
     * Only index 0 is written here.
     */
    public final int[] starState;

    public final ImageView star1;
    public final ImageView star2;
    public final ImageView star3;
    public final ImageView star4;
    public final ImageView star5;

    public final ImageView halfStar1;
    public final ImageView halfStar2;
    public final ImageView halfStar3;
    public final ImageView halfStar4;
    public final ImageView halfStar5;

    /**
     * Parameters arrive in star and half-view pairs (star1 then halfStar1), matching the argument
     * order used in RateUsClickListener.
     */
    public HalfStarRatingListener(int[] starState, ImageView star1, ImageView halfStar1,
            ImageView star2, ImageView halfStar2,
            ImageView star3, ImageView halfStar3,
            ImageView star4, ImageView halfStar4,
            ImageView star5, ImageView halfStar5) {
        this.starState = starState;
        this.star1 = star1;
        this.halfStar1 = halfStar1;
        this.star2 = star2;
        this.halfStar2 = halfStar2;
        this.star3 = star3;
        this.halfStar3 = halfStar3;
        this.star4 = star4;
        this.halfStar4 = halfStar4;
        this.star5 = star5;
        this.halfStar5 = halfStar5;
    }

    @Override
    public final void onClick(View v) {
        // Stores 1 in the shared cell. Any later star click overwrites it before the rate button
        // reads it.
        starState[0] = 1;
        // Star 1 stays hidden behind its half view, while stars 2 to 5 show with their half views
        // gone. All ten views are set, so no earlier click's visibility survives.
        star1.setVisibility(View.GONE);
        halfStar1.setVisibility(View.VISIBLE);
        star2.setVisibility(View.VISIBLE);
        halfStar2.setVisibility(View.GONE);
        star3.setVisibility(View.VISIBLE);
        halfStar3.setVisibility(View.GONE);
        star4.setVisibility(View.VISIBLE);
        halfStar4.setVisibility(View.GONE);
        star5.setVisibility(View.VISIBLE);
        halfStar5.setVisibility(View.GONE);
    }
}
