package app.ads.listeners;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.talbelio.guide.videochat.Activities.ActivityLanguage;
import com.talbelio.guide.videochat.MainActivity;
import com.talbelio.guide.videochat.R;

import ads.AdHelper;
import app.adapters.LanguageAdapter;
import app.model.LanguageItem;
import app.settings.PaidEventLogger;

/**
 * Puts a loaded native ad into the exit bottom sheet's ad slot. The activity must be a
 * MainActivity and the sheet a BottomSheetDialog, or the casts throw ClassCastException.
 */
public class ExitNativeAdLoader implements NativeAd.OnNativeAdLoadedListener, AdHelper.AdActivityListener {

    private final AppCompatActivity activity;
    private final Object sheet;


    @Override
    public void onNativeAdLoaded(NativeAd ad) {
        MainActivity mainActivity = (MainActivity) this.activity;
        BottomSheetDialog bottomSheetDialog = (BottomSheetDialog) this.sheet;


        // An ad that arrives after the activity has started going away is destroyed at once, so it
        // is neither kept nor shown.
        if (mainActivity.isDestroyed() || mainActivity.isFinishing() || mainActivity.isChangingConfigurations()) {
            ad.destroy();
            return;
        }

        // The activity keeps only one native ad. The previous ad is destroyed before the new one
        // replaces it.
        if (mainActivity.nativeAd != null) {
            mainActivity.nativeAd.destroy();
        }
        mainActivity.nativeAd = ad;

        NativeAdView adView;
        ad.setOnPaidEventListener(new PaidEventLogger());

        RelativeLayout relativeAd = bottomSheetDialog.findViewById(R.id.relative_ad);
        TextView placeTxt = bottomSheetDialog.findViewById(R.id.placeholder_txt);
        // The view is inflated with a null parent, so its layout params are applied only when it
        // is added to the slot below.
        adView = (NativeAdView) mainActivity.getLayoutInflater().inflate(R.layout.ad_exit_native_big, null);
        if (relativeAd != null) relativeAd.setVisibility(View.VISIBLE);
        if (placeTxt != null) placeTxt.setVisibility(View.GONE);

        // A failure while filling the asset views is logged, and the ad is still attached with
        // whatever was bound.
        try {
            adView.setMediaView(adView.findViewById(R.id.ad_media));
            adView.setIconView(adView.findViewById(R.id.ad_icon));
            adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
            adView.setBodyView(adView.findViewById(R.id.ad_body));
            adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));

            ((TextView) adView.getHeadlineView()).setText(ad.getHeadline());
            adView.getMediaView().setMediaContent(ad.getMediaContent());

            // A missing body or call-to-action is INVISIBLE and keeps its space. A missing icon is
            // GONE and frees its space.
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
        // If the sheet has no slot, the ad is still held by the activity but is never displayed.
        if (relativeAd != null) {
            relativeAd.removeAllViews();
            relativeAd.addView(adView);
        }
    }

    /**
     * As the language list's row listener, activity is the ActivityLanguage and sheet its
     * LanguageAdapter: the tapped row becomes the only marked one and the selected language.
     */
    @Override
    public void onItemClick(int position) {
        ActivityLanguage languageActivity = (ActivityLanguage) this.activity;
        for (LanguageItem item : languageActivity.languages) {
            item.selected = 0;
        }
        languageActivity.selectedLanguage = languageActivity.languages.get(position);
        languageActivity.selectedLanguage.selected = 1;
        ((LanguageAdapter) this.sheet).refresh();
    }

    public ExitNativeAdLoader(AppCompatActivity activity, Object sheet) {
        this.activity = activity;
        this.sheet = sheet;
    }
}
