package app.settings;

import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.OnPaidEventListener;
import com.talbelio.guide.videochat.VPnClas;

/**
 * Logs each paid native ad event under the "Native" label.
 */
public final class PaidEventLogger implements OnPaidEventListener {
    @Override
    public final void onPaidEvent(AdValue adValue) {
        VPnClas.instance.logAdImpression(adValue, "Native");
    }
}
