/*
 * Forwards each paid-event value reported for an ad to VPnClas.instance.logAdImpression, tagged
 * with the label "Interstitial".
 */
package com.talbelio.guide.videochat.Activities;

import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.OnPaidEventListener;
import com.talbelio.guide.videochat.VPnClas;

public final class AdPaidEventListener implements OnPaidEventListener {
    @Override
    public final void onPaidEvent(AdValue adValue) {
        VPnClas.instance.logAdImpression(adValue, "Interstitial");
    }
}
