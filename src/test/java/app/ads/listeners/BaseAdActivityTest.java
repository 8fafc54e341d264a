/*
 * Checks ActivityLanguage's ad slot for each combination of ad ids in preferences. open stores the
 * ids, launches a fresh activity through AndroidHost and runs the looper for 200 ms so the load
 * lands; ad then reads the first child of place_ad. The three cases run in order on one host, each
 * opening a new activity on top of the previous one.
 */
package app.ads.listeners;

import static org.junit.Assert.*;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.talbelio.guide.videochat.Activities.ActivityLanguage;
import com.talbelio.guide.videochat.R;
import com.talbelio.guide.videochat.VPnClas;
import com.talbelio.guide.videochat.VPnClasTest;
import com.talbelio.guide.videochat.start.AndroidHost;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BaseAdActivityTest {
    final AndroidHost host = new AndroidHost();

    ActivityLanguage open(String banner, String nativeId) {
        // commit rather than apply writes the ids before the activity reads them.
        VPnClas.instance.prefs.edit().putString("language_banner", banner)
                .putString("language_native", nativeId).commit();
        ActivityLanguage a = (ActivityLanguage) host.launch(new Intent(host.app, ActivityLanguage.class));
        host.run(200);
        return a;
    }

    static View ad(ActivityLanguage a) {
        // This returns null when the slot has no child.
        return ((ViewGroup) a.findViewById(R.id.place_ad)).getChildAt(0);
    }

    @Test
    public void slotShowsTheNativeAdElseTheBannerAndHidesWithoutIds() {
        // With both ids the native ad is the one placed, and the place_txt placeholder is hidden.
        ActivityLanguage a = open("banner", "native");
        assertTrue(ad(a) instanceof NativeAdView);
        assertEquals(View.GONE, a.findViewById(R.id.place_txt).getVisibility());
        VPnClasTest.paid(a.nativeAd.getOnPaidEventListener(), "Native");

        a = open("banner", "");
        assertTrue(ad(a) instanceof AdView);
        VPnClasTest.paid(a.bannerView.getOnPaidEventListener(), "Banner");

        // With neither id nothing is placed, and the whole ad_holder is gone.
        a = open("", "");
        assertNull(ad(a));
        assertEquals(View.GONE, a.findViewById(R.id.ad_holder).getVisibility());
    }
}
