/*
 * Selects rating 2 on a four-image star row. It stores 2 in ratings[0] and, in pairs (1,2) and
 * (3,4), shows the second image and hides the first.
 */
package app.settings;

import android.view.View;
import android.widget.ImageView;

import org.jetbrains.annotations.NotNull;

public final class RatingTwoOfFourListener implements View.OnClickListener {
	/**
	 * A one-element array used as a shared cell; only index 0 is written.
	 */
	public final int[] ratings;
	public final ImageView star1;
	public final ImageView star2;
	public final ImageView star3;
	public final ImageView star4;

	public RatingTwoOfFourListener(@NotNull final int[] ratings, @NotNull final ImageView star1, @NotNull final ImageView star2, @NotNull final ImageView star3, @NotNull final ImageView star4) {
		this.ratings = ratings;
		this.star1 = star1;
		this.star2 = star2;
		this.star3 = star3;
		this.star4 = star4;
	}

	@Override
	public void onClick(View view) {
		// A value of 2 makes RatingSubmitListener take the feedback route.
		this.ratings[0] = 2;
		this.star1.setVisibility(View.GONE);
		this.star2.setVisibility(View.VISIBLE);
		this.star3.setVisibility(View.GONE);
		this.star4.setVisibility(View.VISIBLE);
	}
}
