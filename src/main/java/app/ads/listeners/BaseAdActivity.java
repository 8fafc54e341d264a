package app.ads.listeners;

import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.nativead.NativeAd;
import com.talbelio.guide.videochat.R;

import helpers.AdEligibility;

/**
 * Fills the place_ad slot with a banner or a native ad, switching to the other kind at most once.
 * It hides ad_holder when neither loads.
 */
public class BaseAdActivity extends AppCompatActivity {
    public BaseAdActivity ownerActivity;
    public NativeAd nativeAd;
    public AdView bannerView;


    /**
     * An empty adUnitId skips the banner. fallbackToNative allows one native attempt after a
     * failure, and that attempt passes false back, so the two kinds never alternate without end.
     */
    public final void loadBannerAd(String adUnitId, String backupAdUnitId, boolean fallbackToNative, int layoutMode) {
        if (!adUnitId.isEmpty()) {
            AdView adView = new AdView(this);
            // A banner replaced by a reload is destroyed, so only the slot's banner lives on.
            if (bannerView != null) bannerView.destroy();
            bannerView = adView;
            adView.setAdUnitId(adUnitId);
            AdSize size = null;
            try {
                RelativeLayout container = findViewById(R.id.place_ad);
                Display display = getWindowManager().getDefaultDisplay();
                DisplayMetrics outMetrics = new DisplayMetrics();
                display.getMetrics(outMetrics);
                float density = outMetrics.density;

                // The container width is 0 before layout, so the full screen width is used
                // instead.
                float adWidthPixels = container.getWidth();
                if (adWidthPixels == 0) {
                    adWidthPixels = outMetrics.widthPixels;
                }
                // The adaptive size is given in dp. For example, 1080 px at density 2.625 gives
                // 411 dp.
                int adWidth = (int) (adWidthPixels / density);

                size = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
            } catch (Exception ignored) {
            }

            // If computing the adaptive size threw, the standard BANNER size is used.
            if (size != null) {
                bannerView.setAdSize(size);
            } else {
                bannerView.setAdSize(AdSize.BANNER);
            }
            bannerView.setOnPaidEventListener(new BannerPaidEventListener());
            bannerView.setAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(LoadAdError adError) {
                    super.onAdFailedToLoad(adError);
                    if (!isFinishing()) {
                        if (fallbackToNative) {
                            loadNativeAd(adUnitId, backupAdUnitId, false, layoutMode);
                        } else {
                            View adHolder = findViewById(R.id.ad_holder);
                            if (adHolder != null) adHolder.setVisibility(View.GONE);
                        }
                    }
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    if (isFinishing()) return;
                    RelativeLayout container = findViewById(R.id.place_ad);
                    TextView placeholder = findViewById(R.id.place_txt);
                    placeholder.setVisibility(View.GONE);
                    container.setVisibility(View.VISIBLE);
                    container.removeAllViews();
                    container.addView(bannerView);
                }

                @Override
                public void onAdOpened() {
                    super.onAdOpened();
                    // When canReloadAd allows it, opening the ad loads a fresh banner into the
                    // slot and shows the placeholder meanwhile.
                    if (!isFinishing() && AdEligibility.isEligible(ownerActivity)) {
                        RelativeLayout container = findViewById(R.id.place_ad);
                        TextView placeholder = findViewById(R.id.place_txt);
                        container.removeAllViews();
                        placeholder.setVisibility(View.VISIBLE);
                        loadBannerAd(adUnitId, backupAdUnitId, fallbackToNative, layoutMode);
                    }
                }
            });
            bannerView.loadAd(new AdRequest.Builder().build());
        } else if (!isFinishing()) {
            if (fallbackToNative) {
                loadNativeAd(adUnitId, backupAdUnitId, false, layoutMode);
            } else {
                View adHolder = findViewById(R.id.ad_holder);
                if (adHolder != null) adHolder.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Releases the current native and banner ads. The fields still hold their references
     * afterwards.
     */
    public final void destroyAds() {
        if (nativeAd != null) nativeAd.destroy();
        if (bannerView != null) bannerView.destroy();
    }

    /**
     * The native ad loads from backupAdUnitId, and adUnitId is only passed on for the banner
     * fallback. fallbackToBanner allows one banner attempt after a native failure.
     */
    public final void loadNativeAd(String adUnitId, String backupAdUnitId, boolean fallbackToBanner, int layoutMode) {
        if (!backupAdUnitId.isEmpty()) {
            // Layout mode 1 sets the placeholder to 100sdp high while the native ad loads.
            if (layoutMode == 1) {
                TextView placeText = findViewById(R.id.place_txt);
                if (placeText != null) {
                    ViewGroup.LayoutParams layoutParams = placeText.getLayoutParams();
                    layoutParams.height = (int) getResources().getDimension(R.dimen._100sdp);
                    placeText.requestLayout();
                }
            }
            AdLoader.Builder adBuilder = new AdLoader.Builder(this, backupAdUnitId);
            adBuilder.forNativeAd(new PlaceNativeAdLoader(this, layoutMode))
                    .withAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            super.onAdClosed();
                            // Reloading after close needs ownerActivity, which only
                            // scheduleNativeAd sets.
                            if (ownerActivity != null && AdEligibility.isEligible(ownerActivity)) {
                                RelativeLayout container = findViewById(R.id.place_ad);
                                TextView placeText = findViewById(R.id.place_txt);
                                container.removeAllViews();
                                if (placeText != null) {
                                    placeText.setVisibility(View.VISIBLE);
                                }
                                loadNativeAd(adUnitId, backupAdUnitId, fallbackToBanner, layoutMode);
                            }
                        }

                        @Override
                        public void onAdFailedToLoad(LoadAdError adError) {
                            if (!isFinishing()) {
                                if (fallbackToBanner) {
                                    loadBannerAd(adUnitId, backupAdUnitId, false, layoutMode);
                                } else {
                                    View adHolder = findViewById(R.id.ad_holder);
                                    if (adHolder != null) adHolder.setVisibility(View.GONE);
                                }
                            }
                        }
                    }).build().loadAd(new AdRequest.Builder().build());
        } else if (!isFinishing()) {
            if (fallbackToBanner) {
                loadBannerAd(adUnitId, backupAdUnitId, false, layoutMode);
            } else {
                View adHolder = findViewById(R.id.ad_holder);
                if (adHolder != null) adHolder.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The load is posted through place_txt, so it runs later on the main thread once that view is
     * attached. place_txt must exist.
     */
    public final void scheduleNativeAd(String adUnitId, String backupAdUnitId) {
        this.ownerActivity = this;
        TextView placeTxt = findViewById(R.id.place_txt);
        placeTxt.post(new AdPlacementRunnable(this, adUnitId, backupAdUnitId));
    }

    @Override
    public final void onPause() {
        // The banner is paused before the superclass call and resumed after it.
        if (bannerView != null) bannerView.pause();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (bannerView != null) bannerView.resume();
    }
}
