package app.ads.listeners;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.talbelio.guide.videochat.R;

import app.settings.PaidEventLogger;

/**
 * Puts a loaded native ad into the activity's place_ad container and picks the layout from
 * layoutVariant.
 */
public class PlaceNativeAdLoader implements NativeAd.OnNativeAdLoadedListener {

    private final BaseAdActivity activity;
    /**
     * A value of 1 selects native_type_two. Any other value selects the small layout.
     */
    private final int layoutVariant;

    @Override
    public void onNativeAdLoaded(NativeAd ad) {
        BaseAdActivity baseActivity = this.activity;
        int viewType = this.layoutVariant;


        // Prevent ad loading if activity is finishing
        if (baseActivity.isDestroyed() || baseActivity.isFinishing() || baseActivity.isChangingConfigurations()) {
            ad.destroy();
            return;
        }

        // Cleanup existing ad if any
        if (baseActivity.nativeAd != null) {
            baseActivity.nativeAd.destroy();
        }
        baseActivity.nativeAd = ad;

        NativeAdView adView;

        // Track ad impression revenue
        ad.setOnPaidEventListener(new PaidEventLogger());

        // Neither view is null-checked, so the activity layout must contain both place_ad and
        // place_txt.
        RelativeLayout container = baseActivity.findViewById(R.id.place_ad);
        TextView placeholder = baseActivity.findViewById(R.id.place_txt);

        // Switch layout based on type (1 for type two, otherwise small view)
        adView = (NativeAdView) baseActivity.getLayoutInflater().inflate(
                viewType == 1 ? R.layout.native_type_two : R.layout.native_small_view_nebula,
                null
        );

        // Show ad container, hide placeholder
        container.setVisibility(View.VISIBLE);
        placeholder.setVisibility(View.GONE);

        // The outer catch covers view binding and setNativeAd. The inner catch covers the asset
        // text, so a failed asset still lets the ad be registered.
        try {
            // Bind views
            adView.setIconView(adView.findViewById(R.id.ad_icon));
            adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
            adView.setBodyView(adView.findViewById(R.id.ad_body));
            adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));

            try {
                ((TextView) adView.getHeadlineView()).setText(ad.getHeadline());

                // A null body or call-to-action is INVISIBLE, which keeps the layout size. A null
                // icon is GONE.
                if (ad.getBody() == null) {
                    adView.getBodyView().setVisibility(View.INVISIBLE);
                } else {
                    adView.getBodyView().setVisibility(View.VISIBLE);
                    ((TextView) adView.getBodyView()).setText(ad.getBody());
                }

                if (ad.getCallToAction() == null) {
                    adView.getCallToActionView().setVisibility(View.INVISIBLE);
                } else {
                    adView.getCallToActionView().setVisibility(View.VISIBLE);
                    ((Button) adView.getCallToActionView()).setText(ad.getCallToAction());
                }

                if (ad.getIcon() == null) {
                    adView.getIconView().setVisibility(View.GONE);
                } else {
                    ((ImageView) adView.getIconView()).setImageDrawable(ad.getIcon().getDrawable());
                    adView.getIconView().setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            adView.setNativeAd(ad);

        } catch (Exception e) {
            e.printStackTrace();
        }

        // This runs even if binding threw, and it replaces any earlier ad or banner in the
        // container.
        container.removeAllViews();
        container.addView(adView);
    }

    public PlaceNativeAdLoader(BaseAdActivity activity, int layoutVariant) {
        this.activity = activity;
        this.layoutVariant = layoutVariant;
    }
}
