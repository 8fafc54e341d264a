/*
 * Selects rating 3 on a six-image star row. It stores 3 in ratings[0] and, in each pair (1,2),
 * (3,4) and (5,6), shows the second image and hides the first.
 */
package app.settings;

import android.view.View;
import android.widget.ImageView;

import org.jetbrains.annotations.NotNull;

public final class RatingThreeOfSixListener implements View.OnClickListener {
	/**
	 * A one-element array used as a shared cell; only index 0 is written.
	 */
	public final int[] ratings;
	public final ImageView star1;
	public final ImageView star2;
	public final ImageView star3;
	public final ImageView star4;
	public final ImageView star5;
	public final ImageView star6;

	public RatingThreeOfSixListener(@NotNull final int[] ratings, @NotNull final ImageView star1, @NotNull final ImageView star2, @NotNull final ImageView star3, @NotNull final ImageView star4, @NotNull final ImageView star5, @NotNull final ImageView star6) {
		this.ratings = ratings;
		this.star1 = star1;
		this.star2 = star2;
		this.star3 = star3;
		this.star4 = star4;
		this.star5 = star5;
		this.star6 = star6;
	}

	@Override
	public void onClick(View view) {
		// All six images are set explicitly, so the outcome does not depend on the earlier state.
		this.ratings[0] = 3;
		this.star1.setVisibility(View.GONE);
		this.star2.setVisibility(View.VISIBLE);
		this.star3.setVisibility(View.GONE);
		this.star4.setVisibility(View.VISIBLE);
		this.star5.setVisibility(View.GONE);
		this.star6.setVisibility(View.VISIBLE);
	}
}
