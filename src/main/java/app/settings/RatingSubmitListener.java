/*
 * Acts on the chosen rating when the dialog's submit view is tapped. Ratings above 3 open the
 * store listing through a market: URI; any other nonzero value, negative ones included, goes to
 * SettingsFragment.startFeedback; 0 shows a toast and keeps the dialog open.
 */
package app.settings;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import com.talbelio.guide.videochat.R;

import org.jetbrains.annotations.NotNull;

public final class RatingSubmitListener implements View.OnClickListener {
	public final SettingsFragment owner;
	public final int[] ratings;
	public final Dialog dialog;
	public RatingSubmitListener(@NotNull final SettingsFragment owner, @NotNull final int[] ratings, @NotNull final Dialog dialog) {
		this.owner = owner;
		this.ratings = ratings;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View view) {
		if (this.ratings[0] > 3) {
			try {
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + owner.getActivity().getPackageName()));
				this.owner.startActivity(intent);
			} catch (Exception e) {
				e.printStackTrace();
				SettingsFragment.startFeedback(owner);
			}
		} else {
			// 0 counts as no selection; the early return skips dismiss so the user can still pick
			// a rating.
			if (this.ratings[0] == 0) {
				Toast.makeText(this.owner.getActivity(), this.owner.getString(R.string.select_rating_first), Toast.LENGTH_SHORT).show();
				return;
			}

			SettingsFragment.startFeedback(this.owner);
		}

		// Reached after either the store route or the feedback route.
		this.dialog.dismiss();
	}
}
