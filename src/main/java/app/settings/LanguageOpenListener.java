/*
 * Opens ActivityLanguage from the owning SettingsFragment, with the extra "isFromSplass" set to
 * false.
 */
package app.settings;

import android.content.Intent;
import android.view.View;

import com.talbelio.guide.videochat.Activities.ActivityLanguage;

import org.jetbrains.annotations.NotNull;

public final class LanguageOpenListener implements View.OnClickListener{
	public final SettingsFragment owner;
	public LanguageOpenListener(@NotNull final SettingsFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View view) {
		Intent intent = new Intent(this.owner.getActivity(), ActivityLanguage.class);
		intent.putExtra("isFromSplass", false);
		// Started through the fragment rather than its activity.
		this.owner.startActivity(intent);
	}
}
