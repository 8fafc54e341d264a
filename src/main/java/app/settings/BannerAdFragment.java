/*
 * Fills the place_ad slot inside a given view with an adaptive banner or a native ad, and hides
 * ad_holder when neither can be shown. scheduleAdLoad starts the work: it hides the holder when
 * both unit ids are empty and otherwise posts an AdLoadRunnable onto it. loadBanner and
 * loadNativeAd mirror each other. On an empty id or a failed load, each calls the other with the
 * ids swapped and tryFallback false, so one chain makes at most one fallback hop. bannerView holds
 * the live AdView that onPause and onResume forward to, and opening a banner or closing a native
 * ad reloads it when AdEligibility allows.
 */
package app.settings;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowMetrics;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.nativead.NativeAd;
import com.talbelio.guide.videochat.R;
import com.talbelio.guide.videochat.VPnClas;
import helpers.AdEligibility;

public class BannerAdFragment extends Fragment {
	public NativeAd nativeAd;
	/**
	 * Filled lazily by scheduleAdLoad from the app-wide default preferences.
	 */
	public SharedPreferences prefs;
	public static final int DEFAULT_INDEX = 0;
	/**
	 * The one banner this fragment owns; loadBanner replaces it on every call, and the lifecycle
	 * callbacks pause and resume it.
	 */
	public AdView bannerView;

	/**
	 * Loads a banner for adUnitId into place_ad, doing nothing unless the activity is alive and
	 * the fragment is added. An empty adUnitId skips building an AdView and goes to the else
	 * branch at the end.
	 */
	public final void loadBanner(String adUnitId, String fallbackAdUnitId, boolean tryFallback, int adType, final Activity activity, final View view) {
		if (activity != null && !activity.isFinishing()) {
			if (isAdded()) {
				if (!adUnitId.isEmpty()) {
					// A banner replaced by a reload is destroyed, so only the slot's banner lives on.
					if (bannerView != null) {
						bannerView.destroy();
					}
					bannerView = new AdView(activity);
					bannerView.setAdUnitId(adUnitId);
					AdSize adaptiveAdSize = null;
					// Width comes from place_ad once it has been laid out, else from the whole
					// window, and is converted to dp. For example, a 1080 px slot at density 2.75
					// asks for a 392 dp banner. Any exception, such as a missing place_ad view,
					// leaves the size null.
					try {
						RelativeLayout relativeLayout = view.findViewById(R.id.place_ad);
						// API 30 and above read the window bounds from WindowMetrics; older
						// versions use the default display's metrics instead.
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
							float width;
							WindowMetrics currentWindowMetrics = activity.getWindowManager().getCurrentWindowMetrics();
							Rect bounds = currentWindowMetrics.getBounds();
							if (relativeLayout.getWidth() != 0) {
								width = (float) relativeLayout.getWidth();
							} else {
								width = (float) bounds.width();
							}
							// This branch divides by the fragment's own resource density, while
							// the older branch uses the display's density.
							adaptiveAdSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity, (int) (width / getResources().getDisplayMetrics().density));
						} else {
							DisplayMetrics displayMetrics = new DisplayMetrics();
							activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
							float width = (float) displayMetrics.widthPixels;
							if (relativeLayout.getWidth() != 0) {
								width = (float) relativeLayout.getWidth();
							}
							float density = displayMetrics.density;
							adaptiveAdSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity, (int) (width / density));
						}
					} catch (Exception ignored) {
					}

					// Without an adaptive size, the fixed 320x50 BANNER size is used.
					if (adaptiveAdSize != null) {
						bannerView.setAdSize(adaptiveAdSize);
					} else {
						bannerView.setAdSize(AdSize.BANNER);
					}

					// ✅ Log paid events
					bannerView.setOnPaidEventListener(new BannerPaidEventListener());

					bannerView.setAdListener(new AdListener() {
						@Override
						public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
							super.onAdFailedToLoad(loadAdError);
							if (activity != null && !activity.isFinishing()) {
								// The fallback native load gets tryFallback false, so if it fails
								// too it hides ad_holder instead of calling back here.
								if (tryFallback) {
									loadNativeAd(fallbackAdUnitId, adUnitId, false, adType, activity, view);
								} else {
									View adHolder = view.findViewById(R.id.ad_holder);
									if (adHolder != null) {
										adHolder.setVisibility(View.GONE);
									}
								}
							}
						}

						@Override
						public void onAdLoaded() {
							super.onAdLoaded();
							if (activity != null && !activity.isFinishing()) {
								RelativeLayout relativeLayout = view.findViewById(R.id.place_ad);
								TextView textView = view.findViewById(R.id.place_txt);
								// The slot is resized to the _49sdp dimension and the placeholder
								// text is hidden before the banner is attached.
								relativeLayout.getLayoutParams().height = (int) activity.getResources().getDimension(R.dimen._49sdp);
								relativeLayout.requestLayout();
								textView.setVisibility(View.GONE);
								relativeLayout.setVisibility(View.VISIBLE);
								// Clearing first keeps a single child in the slot.
								relativeLayout.removeAllViews();
								relativeLayout.addView(bannerView);
							}
						}

						@Override
						public void onAdOpened() {
							super.onAdOpened();
							// A click-through reruns the same banner call, which destroys the
							// opened AdView at its start; the placeholder text shows until the new
							// banner loads.
							if (activity != null && !activity.isFinishing() && AdEligibility.isEligible(activity)) {
								RelativeLayout relativeLayout = view.findViewById(R.id.place_ad);
								TextView textView = view.findViewById(R.id.place_txt);
								relativeLayout.removeAllViews();
								textView.setVisibility(View.VISIBLE);
								loadBanner(adUnitId, fallbackAdUnitId, tryFallback, adType, activity, view);
							}
						}
					});
					bannerView.loadAd(new AdRequest.Builder().build());
				} else if (!activity.isFinishing()) {
					if (tryFallback) {
						loadNativeAd(fallbackAdUnitId, adUnitId, false, adType, activity, view);
					} else {
						View adHolder = view.findViewById(R.id.ad_holder);
						if (adHolder != null) {
							adHolder.setVisibility(View.GONE);
						}
					}
				}
			}
		}
	}

	/**
	 * Expects a view that contains ad_holder, place_ad and place_txt.
	 */
	public final void scheduleAdLoad(String firstAdUnitId, String secondAdUnitId, Activity activity, View view) {
		if (activity != null && !activity.isFinishing()) {
			final View adHolder = view.findViewById(R.id.ad_holder);
			if (prefs == null) {
				prefs = PreferenceManager.getDefaultSharedPreferences(VPnClas.instance);
			}

			// With both ids empty nothing can load, so the holder is hidden and no runnable is
			// posted.
			if (secondAdUnitId.isEmpty() && firstAdUnitId.isEmpty()) {
				if (adHolder != null) {
					adHolder.setVisibility(View.GONE);
				}
				return;
			}

			// The ids are passed to the runnable in reverse order, secondAdUnitId first. post
			// queues the runnable on the UI thread instead of running it inline.
			adHolder.post(new AdLoadRunnable(this, secondAdUnitId, firstAdUnitId, activity, view));
		}
	}

	/**
	 * Native counterpart of loadBanner, with the same guards and fallback rules. Rendering a
	 * loaded ad is left to NativeAdLoadListener, which receives adType and the placeholder text
	 * view.
	 */
	public final void loadNativeAd(final String adUnitId, final String fallbackAdUnitId, final boolean tryFallback, final int adType, final Activity activity, final View view) {
		if (activity != null && !activity.isFinishing()) {
			if (isAdded()) {
				if (!adUnitId.isEmpty()) {
					final TextView textView = view.findViewById(R.id.place_txt);
					// adType 1 enlarges the placeholder text to the _100sdp dimension before the
					// request is sent.
					if (adType == 1 && textView != null) {
						textView.getLayoutParams().height = (int) getResources().getDimension(R.dimen._100sdp);
						textView.requestLayout();
					}

					AdLoader.Builder builder = new AdLoader.Builder(activity, adUnitId);
					builder.forNativeAd(new NativeAdLoadListener(this, activity, view, adType, textView));

					builder.withAdListener(new AdListener() {
						@Override
						public void onAdClosed() {
							super.onAdClosed();
							if (activity != null && !activity.isFinishing() && AdEligibility.isEligible(activity)) {
								RelativeLayout relativeLayout = view.findViewById(R.id.place_ad);
								relativeLayout.removeAllViews();
								if (textView != null) {
									textView.setVisibility(View.VISIBLE);
								}
								loadNativeAd(adUnitId, fallbackAdUnitId, tryFallback, adType, activity, view);
							}
						}

						@Override
						public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
							if (activity != null && !activity.isFinishing()) {
								if (tryFallback) {
									// Falls back to a banner for the other id; tryFallback false
									// stops a second hop.
									loadBanner(fallbackAdUnitId, adUnitId, false, adType, activity, view);
								} else {
									View adHolder = view.findViewById(R.id.ad_holder);
									if (adHolder != null) {
										adHolder.setVisibility(View.GONE);
									}
								}
							}
						}
					}).build().loadAd(new AdRequest.Builder().build());
				} else if (!activity.isFinishing()) {
					if (tryFallback) {
						loadBanner(fallbackAdUnitId, adUnitId, false, adType, activity, view);
					} else {
						View adHolder = view.findViewById(R.id.ad_holder);
						if (adHolder != null) {
							adHolder.setVisibility(View.GONE);
						}
					}
				}
			}
		}
	}

	@Override
	public void onPause() {
		// Read into a local once, so the null check and the call see the same banner.
		AdView adView = bannerView;
		if (adView != null) {
			adView.pause();
		}
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		AdView adView = bannerView;
		if (adView != null) {
			adView.resume();
		}
	}
}
