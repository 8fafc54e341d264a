/*
 * Checks the main screen's tabs, its back-press exit and its dashboard ad slots. Each test starts
 * a MainActivity through AndroidHost with open(), which gives it 300 ms of looper time. Ad
 * behaviour depends on unit ids put into the default shared preferences before open(). Paid events
 * are checked with VPnClasTest.paid.
 */
package com.talbelio.guide.videochat;

import static org.junit.Assert.*;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import com.google.android.gms.ads.AdView;

import com.google.android.gms.ads.nativead.NativeAdView;
import com.talbelio.guide.videochat.start.AndroidHost;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    final AndroidHost host = new AndroidHost();
    final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(host.app);

    MainActivity open() {
        MainActivity m = (MainActivity) host.launch(new Intent(host.app, MainActivity.class));
        host.run(300);
        return m;
    }

    /**
     * Exactly one label is blue and the others use the unselected colour; e.g. tab 1 gives a blue
     * testLabel and grey vpn and settings labels.
     */
    static void selected(MainActivity m, int tab) {
        assertEquals(tab, m.viewPager.getCurrentItem());
        int blue = m.getColor(R.color.blue), grey = m.getColor(R.color.unselected);
        assertEquals(tab == 0 ? blue : grey, m.vpnLabel.getCurrentTextColor());
        assertEquals(tab == 1 ? blue : grey, m.testLabel.getCurrentTextColor());
        assertEquals(tab == 2 ? blue : grey, m.settingsLabel.getCurrentTextColor());
    }

    @Test
    public void tabsByTapOrSwipeSelectAndHighlight() {
        MainActivity m = open();
        selected(m, 0);
        m.testTab.performClick();
        selected(m, 1);
        // A swipe, done here through the pager, must update the labels the same way a tap does.
        m.viewPager.setCurrentItem(2);
        selected(m, 2);
        m.vpnTab.performClick();
        selected(m, 0);
    }

    @Test
    public void backTwiceWithinTwoSecondsExits() {
        MainActivity m = open();
        m.onBackPressed();
        assertEquals(m.getString(R.string.again_to_exit), ShadowToast.getTextOfLatestToast());
        // Moving the last press 2100 ms back puts the next press outside the two-second window, so
        // it toasts again instead of exiting.
        m.lastBackPress -= 2100;
        m.onBackPressed();
        assertEquals(2, ShadowToast.shownToastCount());
        assertFalse(m.isFinishing());
        // This press comes within two seconds of the previous one, so the activity finishes and
        // the stack empties.
        m.onBackPressed();
        host.run(100);
        assertNull(host.top());
    }

    @Test
    public void backWithAnExitAdShowsTheSheetWhoseExitCloses() {
        // With an exit native id set, back shows a bottom sheet holding the native ad, and no
        // toast.
        prefs.edit().putString("exit_native_id", "exit").commit();
        MainActivity m = open();
        m.onBackPressed();
        host.run(200);
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        ViewGroup slot = sheet.findViewById(R.id.relative_ad);
        assertTrue(slot.getChildAt(0) instanceof NativeAdView);
        assertEquals(0, ShadowToast.shownToastCount());
        // Cancelling the sheet only dismisses it; the main screen stays on top.
        sheet.cancel();
        host.run(100);
        assertSame(m, host.top());
        m.onBackPressed();
        host.run(200);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnExit).performClick();
        host.run(100);
        assertNull(host.top());
    }

    @Test
    public void dashboardSlotsShowTheNativeAdElseTheBannerAndHideWithoutIds() {
        // Both ids set: the VPN tab's slot takes the banner and the speed-test tab's slot takes
        // the native ad.
        prefs.edit().putString("dash_vpn_banner", "banner").putString("dash_speed_test_native", "native").commit();
        MainActivity m = open();
        assertTrue(slot(m.vpnFragment) instanceof AdView);
        VPnClasTest.paid(m.vpnFragment.bannerView.getOnPaidEventListener(), "Banner");
        assertTrue(slot(m.testFragment) instanceof NativeAdView);
        VPnClasTest.paid(m.testFragment.nativeAd.getOnPaidEventListener(), "Native");

        // With no ids stored, a fresh main screen leaves the slot empty and hides its holder.
        prefs.edit().clear().commit();
        m = open();
        assertNull(slot(m.vpnFragment));
        assertEquals(View.GONE, m.vpnFragment.getView().findViewById(R.id.ad_holder).getVisibility());
    }

    /**
     * First child of the fragment's place_ad container, or null when nothing was added.
     */
    static View slot(Fragment f) {
        return ((ViewGroup) f.getView().findViewById(R.id.place_ad)).getChildAt(0);
    }
}
