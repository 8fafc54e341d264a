/*
 * Forwards each paid-event value reported by a banner AdView to the app-wide logger, tagged
 * "Banner".
 */
package app.settings;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.OnPaidEventListener;
import com.talbelio.guide.videochat.VPnClas;

public final class BannerPaidEventListener implements OnPaidEventListener {
	@Override
	public void onPaidEvent(@NonNull AdValue adValue) {
		VPnClas.instance.logAdImpression(adValue, "Banner");
	}
}
