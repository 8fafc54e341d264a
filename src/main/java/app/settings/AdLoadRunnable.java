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
    public final String bannerPlacement;
    public final String nativePlacement;
    public final int index;

    public AdLoadRunnable(BannerAdFragment bannerAdFragment, String str, String str2, Activity activity, View view) {
        this.owner = bannerAdFragment;
        this.bannerPlacement = str;
        this.nativePlacement = str2;
        this.index = 1;
        this.activity = activity;
        this.view = view;
    }

    @Override
    public final void run() {
        BannerAdFragment bannerAdFragment = this.owner;
        String str = this.bannerPlacement;
        String str2 = this.nativePlacement;
        int index = this.index;
        Activity activity = this.activity;
        View view = this.view;
        int defaultIndex = BannerAdFragment.DEFAULT_INDEX;
        bannerAdFragment.loadNativeAd(str, str2, true, index, activity, view);
    }
}
