/*
 * Selects rating 5 on a ten-image star row. It stores 5 in ratings[0] and, treating the images as
 * five pairs (1,2) through (9,10), shows the second image of every pair and hides the first.
 */
package app.settings;

import android.view.View;
import android.widget.ImageView;

import org.jetbrains.annotations.NotNull;

public final class RatingFiveOfTenListener implements View.OnClickListener {
	/**
	 * Only index 0 is written. The one-element array lets the choice outlive this listener, and
	 * RatingSubmitListener reads index 0 of its array.
	 */
	public final int[] ratings;
	public final ImageView star1;
	public final ImageView star2;
	public final ImageView star3;
	public final ImageView star4;
	public final ImageView star5;
	public final ImageView star6;
	public final ImageView star7;
	public final ImageView star8;
	public final ImageView star9;
	public final ImageView star10;

	public RatingFiveOfTenListener(@NotNull final int[] ratings, @NotNull final ImageView star1, @NotNull final ImageView star2, @NotNull final ImageView star3, @NotNull final ImageView star4, @NotNull final ImageView star5, @NotNull final ImageView star6, @NotNull final ImageView star7, @NotNull final ImageView star8, @NotNull final ImageView star9, @NotNull final ImageView star10) {
		this.ratings = ratings;
		this.star1 = star1;
		this.star2 = star2;
		this.star3 = star3;
		this.star4 = star4;
		this.star5 = star5;
		this.star6 = star6;
		this.star7 = star7;
		this.star8 = star8;
		this.star9 = star9;
		this.star10 = star10;
	}

	@Override
	public void onClick(View view) {
		// Every image is set explicitly rather than toggled, so the row ends the same whatever
		// rating it showed before. A stored value above 3 sends RatingSubmitListener to the store
		// page.
		this.ratings[0] = 5;
		this.star1.setVisibility(View.GONE);
		this.star2.setVisibility(View.VISIBLE);
		this.star3.setVisibility(View.GONE);
		this.star4.setVisibility(View.VISIBLE);
		this.star5.setVisibility(View.GONE);
		this.star6.setVisibility(View.VISIBLE);
		this.star7.setVisibility(View.GONE);
		this.star8.setVisibility(View.VISIBLE);
		this.star9.setVisibility(View.GONE);
		this.star10.setVisibility(View.VISIBLE);
	}
}
