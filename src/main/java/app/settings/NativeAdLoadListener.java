package app.settings;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.talbelio.guide.videochat.R;

/**
 * Shows a freshly loaded native ad in R.id.place_ad of the container, replacing any ad the
 * fragment already holds.
 */
public final class NativeAdLoadListener implements NativeAd.OnNativeAdLoadedListener {
    public final BannerAdFragment fragment;

    public final Activity activity;

    public final View container;

    public final int layoutType;

    public final TextView fallbackView;

    public NativeAdLoadListener(BannerAdFragment bannerAdFragment, Activity activity, View view, int layoutType, TextView textView) {
        this.fragment = bannerAdFragment;
        this.activity = activity;
        this.container = view;
        this.layoutType = layoutType;
        this.fallbackView = textView;
    }

    @Override
    public final void onNativeAdLoaded(NativeAd nativeAd) {
        BannerAdFragment bannerAdFragment = this.fragment;
        Activity activity = this.activity;
        View view = this.container;
        int layoutType = this.layoutType;
        View textView = this.fallbackView;
        boolean canShow = false;
        // An ad that arrives after the fragment is detached, or while the activity is going away,
        // is destroyed instead of shown.
        if (bannerAdFragment.isAdded() && !activity.isDestroyed() && !activity.isFinishing() && !activity.isChangingConfigurations()) {
            canShow = true;
        }
        if (!canShow) {
            nativeAd.destroy();
        } else {
            // Only one ad is kept per fragment, so the previous one is destroyed before the new
            // one takes its place.
            NativeAd previousAd = bannerAdFragment.nativeAd;
            if (previousAd != null) {
                previousAd.destroy();
            }
            bannerAdFragment.nativeAd = nativeAd;
            nativeAd.setOnPaidEventListener(new PaidEventLogger());
            RelativeLayout relativeLayout = (RelativeLayout) view.findViewById(R.id.place_ad);
            if (bannerAdFragment.isAdded()) {
                LayoutInflater layoutInflater = bannerAdFragment.getLayoutInflater();
                int layoutRes;
                // layoutType 1 picks native_type_two. Any other value picks the small layout.
                if (layoutType == 1) {
                    layoutRes = R.layout.native_type_two;
                } else {
                    layoutRes = R.layout.native_small_view_nebula;
                }
                NativeAdView nativeAdView = (NativeAdView) layoutInflater.inflate(layoutRes, null);
                relativeLayout.setVisibility(View.VISIBLE);
                // The fallback text may be null. It is hidden only once an ad is about to show.
                if (textView != null) {
                    textView.setVisibility(View.GONE);
                }
                try {
                    nativeAdView.setIconView(nativeAdView.findViewById(R.id.ad_icon));
                    nativeAdView.setHeadlineView(nativeAdView.findViewById(R.id.ad_headline));
                    nativeAdView.setBodyView(nativeAdView.findViewById(R.id.ad_body));
                    nativeAdView.setCallToActionView(nativeAdView.findViewById(R.id.ad_call_to_action));
                    ((TextView) nativeAdView.getHeadlineView()).setText(nativeAd.getHeadline());
                    // A missing body or call to action is made INVISIBLE, so it keeps its space. A
                    // missing icon is GONE.
                    if (nativeAd.getBody() == null) {
                        nativeAdView.getBodyView().setVisibility(View.INVISIBLE);
                    } else {
                        nativeAdView.getBodyView().setVisibility(View.VISIBLE);
                        ((TextView) nativeAdView.getBodyView()).setText(nativeAd.getBody());
                    }
                    if (nativeAd.getCallToAction() == null) {
                        nativeAdView.getCallToActionView().setVisibility(View.INVISIBLE);
                    } else {
                        nativeAdView.getCallToActionView().setVisibility(View.VISIBLE);
                        ((Button) nativeAdView.getCallToActionView()).setText(nativeAd.getCallToAction());
                    }
                    if (nativeAd.getIcon() == null) {
                        nativeAdView.getIconView().setVisibility(View.GONE);
                    } else {
                        ((ImageView) nativeAdView.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());
                        nativeAdView.getIconView().setVisibility(View.VISIBLE);
                    }
                    // Registered last, after every asset view is bound.
                    nativeAdView.setNativeAd(nativeAd);
                } catch (Exception e) {
                    // A binding failure is only logged. The view is still added below.
                    e.printStackTrace();
                }
                // Cleared first so the slot holds exactly one ad view.
                relativeLayout.removeAllViews();
                relativeLayout.addView(nativeAdView);
            } else {
                nativeAd.destroy();
            }
        }
    }
}
