package app.settings;

import android.app.Activity;
import android.view.View;

/**
 * Defers a native ad load. loadNativeAd always gets both placements, true and index 1 from this
 * runnable.
 */
public final class AdLoadRunnable implements Runnable {
    public final BannerAdFragment owner;
    public final Activity activity;
    public final View view;
    public final String adUnitId;
    public final String fallbackAdUnitId;
    public final int index;

    public AdLoadRunnable(BannerAdFragment bannerAdFragment, String adUnitId, String fallbackAdUnitId, Activity activity, View view) {
        this.owner = bannerAdFragment;
        this.adUnitId = adUnitId;
        this.fallbackAdUnitId = fallbackAdUnitId;
        this.index = 1;
        this.activity = activity;
        this.view = view;
    }

    @Override
    public final void run() {
        owner.loadNativeAd(adUnitId, fallbackAdUnitId, true, index, activity, view);
    }
}
