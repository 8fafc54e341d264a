/*
 * Steps through the three-page intro pager and checks where it ends. DoAdSee together with an
 * idea_inter_id pref makes the last page's button show an interstitial behind a loading dialog
 * before moving on. GoLang picks ActivityLanguage as the next screen; otherwise it is
 * MainActivity. page() checks the pager index, the page title, the button text and which of the
 * three dots uses the selected drawable.
 */
package com.talbelio.guide.videochat.Activities;

import static org.junit.Assert.*;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import app.settings.IntroPageFragment;
import com.talbelio.guide.videochat.MainActivity;
import com.talbelio.guide.videochat.R;
import com.talbelio.guide.videochat.VPnClas;
import com.talbelio.guide.videochat.start.AndroidHost;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IntroActivityTest {
    final AndroidHost host = new AndroidHost();

    IntroActivity open(boolean doAdSee, boolean goLang) {
        return (IntroActivity) host.launch(new Intent(host.app, IntroActivity.class)
                .putExtra("DoAdSee", doAdSee).putExtra("GoLang", goLang));
    }

    void page(IntroActivity a, int index, String title, String button) {
        assertEquals(index, a.pager.getCurrentItem());
        assertEquals(title, ((IntroPageFragment) a.pagerAdapter.getItem(index)).titleView.getText().toString());
        assertEquals(button, a.nextView.getText().toString());
        ImageView[] dots = {a.dotOne, a.dotTwo, a.dotThree};
        for (int i = 0; i < 3; i++) {
            // Drawables loaded from the same resource share their constant state, so assertSame
            // tells which dot image each view holds.
            assertSame(ContextCompat.getDrawable(a, i == index ? R.drawable.dot_selected
                    : R.drawable.dot_unselected).getConstantState(), dots[i].getDrawable().getConstantState());
        }
    }

    @Test
    public void threePagesNextAndOnTheLastTheAdThenTheLanguagePicker() {
        // An idea_inter_id lets the last page load an ad.
        PreferenceManager.getDefaultSharedPreferences(host.app).edit().putString("idea_inter_id", "idea").commit();
        IntroActivity a = open(true, true);
        host.run(200);
        page(a, 0, "Privacy Protection", "Next");
        a.nextView.performClick();
        host.run(200);
        page(a, 1, "Worldwide Servers", "Next");
        a.nextView.performClick();
        host.run(200);
        page(a, 2, "Fastest Connection", "Got it");
        // No ad is loaded before the last click; it is fetched on the click, so the dialog shows
        // and the intro stays on top meanwhile.
        assertNull(a.interstitialAd);
        a.nextView.performClick();
        assertTrue(a.loadingDialog.isShowing());
        assertSame(a, host.top());
        assertTrue(host.runUntil(() -> host.top() instanceof ActivityLanguage, 3000));
        // A set lastAdShownTime proves the ad was shown before leaving.
        assertTrue(VPnClas.lastAdShownTime > 0);
        assertFalse(a.loadingDialog.isShowing());
        // The picker gets isFromSplass true, so it continues to MainActivity afterwards.
        assertTrue(host.top().getIntent().getBooleanExtra("isFromSplass", false));
    }

    @Test
    public void skipAndTheLastPageWithoutAnAdLeaveToMain() {
        // Skip leaves straight to MainActivity.
        open(true, false).skipView.performClick();
        host.run(200);
        assertTrue(host.top() instanceof MainActivity);

        // Without DoAdSee, or without an idea_inter_id.
        for (boolean doAdSee : new boolean[] {false, true}) {
            IntroActivity a = open(doAdSee, false);
            // Jumps directly to the last page.
            a.pager.setCurrentItem(2);
            a.nextView.performClick();
            host.run(200);
            // On these paths no loading dialog is ever created.
            assertNull(a.loadingDialog);
            assertTrue(host.top() instanceof MainActivity);
        }
        // None of the three exits showed an ad.
        assertEquals(0, VPnClas.lastAdShownTime);
    }
}
