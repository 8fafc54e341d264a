package app.ads.listeners;

import android.view.View;

import com.talbelio.guide.videochat.R;

/**
 * Runnable that loads the native ad into the placement slot.
 * Hides the ad holder when no ad unit IDs are configured.
 */
public final class AdPlacementRunnable implements Runnable {

    private final BaseAdActivity activity;
    private final String adUnitId;
    private final String backupAdUnitId;
    private final int layoutMode;

    public AdPlacementRunnable(BaseAdActivity activity, String adUnitId, String backupAdUnitId) {
        this.activity = activity;
        this.adUnitId = adUnitId;
        this.backupAdUnitId = backupAdUnitId;
        // The mode is fixed at 1, so the native path uses native_type_two and resizes the
        // placeholder.
        this.layoutMode = 1;
    }

    @Override
    public void run() {
        // When both IDs are empty, no ad can load, so the whole holder is hidden. Neither ID may
        // be null.
        if (adUnitId.isEmpty() && backupAdUnitId.isEmpty()) {
            View adHolder = activity.findViewById(R.id.ad_holder);
            if (adHolder != null) {
                adHolder.setVisibility(View.GONE);
            }
        } else {
            activity.loadNativeAd(adUnitId, backupAdUnitId, true, layoutMode);
        }
    }
}
