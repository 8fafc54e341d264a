package app.ads.listeners;

import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.OnPaidEventListener;
import com.talbelio.guide.videochat.VPnClas;

/**
 * Reports each paid banner impression under the "Banner" label.
 */
public class BannerPaidEventListener implements OnPaidEventListener {
    @Override
    public void onPaidEvent(AdValue adValue) {
        VPnClas.instance.logAdImpression(adValue, "Banner");
    }
}
