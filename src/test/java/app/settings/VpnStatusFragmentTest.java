/*
 * Drives the VPN dashboard fragment inside MainActivity under Robolectric, through AndroidHost,
 * which launches activities, runs the looper and exposes the VPN state service. Each test seeds
 * the default shared preferences before open(), because the fragment reads them when it fills in
 * its server data. toggle() and await() click the power image, then wait until the service reaches
 * the wanted state, the dashboard is back on top and the loading dialog is gone. assertLook()
 * checks status text, colour, button image and chronometer together, so every state change is
 * judged against the same four outputs.
 */
package app.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.widget.ImageView;

import com.google.android.gms.ads.AdView;
import com.talbelio.guide.videochat.Activities.ServerAct;
import com.talbelio.guide.videochat.MainActivity;
import com.talbelio.guide.videochat.R;
import com.talbelio.guide.videochat.VPnClas;
import com.talbelio.guide.videochat.start.AndroidHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;
import org.strongswan.android.data.VpnProfile;
import org.strongswan.android.logic.VpnStateService.State;

@RunWith(RobolectricTestRunner.class)
public class VpnStatusFragmentTest {
    /**
     * Passed to the package manager shadow to decide whether a rationale is due, and compared with
     * the first permission the activity requests.
     */
    private static final String NOTIFY = "android.permission.POST_NOTIFICATIONS";
    /**
     * JUnit builds a fresh test instance for each test, so each test gets its own host, and the
     * prefs below belong to that host's application.
     */
    private final AndroidHost host = new AndroidHost();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(host.app);
    private MainActivity main;
    private VpnStatusFragment dash;

    /**
     * Launches MainActivity and takes its vpnFragment. The wait for a non-empty country text marks
     * that the fragment has seeded its server data, which later asserts rely on.
     */
    private void open() {
        main = (MainActivity) host.launch(new Intent(host.app, MainActivity.class));
        dash = main.vpnFragment;
        assertTrue(host.runUntil(() -> dash.countryText.length() > 0, 5000));
    }

    private void toggle(State expected) {
        dash.toggleImage.performClick();
        await(expected);
    }

    /**
     * All three conditions must hold at once. The state alone can arrive while a dialog or ad
     * still covers the dashboard, so the next assertion would see an unsettled screen.
     */
    private void await(State expected) {
        assertTrue(host.runUntil(() -> host.vpnService.getState() == expected && host.top() == main
                && !dash.helper.loadingDialog.isShowing(), 5000));
    }

    /**
     * secured picks between the connected values (green, button_on, chronometer started) and the
     * disconnected ones (red, button_off, stopped).
     */
    private void assertLook(boolean secured) {
        assertEquals(secured ? "Connected" : "Not connected", dash.statusText.getText().toString());
        assertEquals(host.app.getColor(secured ? R.color.green : R.color.red), dash.statusText.getCurrentTextColor());
        assertEquals(secured ? R.drawable.button_on : R.drawable.button_off, res(dash.toggleImage));
        // Robolectric never shows the window, so the chronometer's started flag stands for its ticking.
        assertEquals(secured, ReflectionHelpers.getField(dash.timer, "mStarted"));
    }

    /**
     * Drawables cannot be compared by resource directly, so the shadow's record of the resource id
     * it was inflated from is used instead.
     */
    private static int res(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void dashboardSeedsConnectsDisconnectsAndOpensServerList() {
        // An interstitial id makes the first connect go through the ad; the lastAdShownTime check
        // below proves that the ad was shown.
        prefs.edit().putString("all_app_inter_id", "inter").apply();
        open();
        // With blank prefs, open() has written the United States server's login into them.
        assertEquals("stub-us", prefs.getString("vpn_user_name", ""));
        assertEquals("United States", dash.countryText.getText().toString());
        assertEquals("New York", dash.ipText.getText().toString());
        assertTrue(host.runUntil(() -> dash.flagImage.getDrawable() != null, 3000));
        assertLook(false);

        // The click must come only after the interstitial has loaded, or the lastAdShownTime
        // assert below has nothing to rely on.
        assertTrue(host.runUntil(() -> VPnClas.instance.interstitialAd != null, 3000));
        dash.toggleImage.performClick();
        // The connect starts no activity for result, such as a consent or settings screen.
        assertNull(shadowOf(main).peekNextStartedActivityForResult());
        await(State.CONNECTED);
        assertNotEquals(0, VPnClas.lastAdShownTime);
        // The profile uses the gateway of the server that was seeded into the prefs.
        assertEquals("us1.vpn.invalid", host.vpnService.getProfile().getGateway());
        assertLook(true);
        // It counts from the connect (the host's wall clock runs ahead of Robolectric's)
        long shown = SystemClock.elapsedRealtime() - dash.timer.getBase();
        // For example, if the connect happened 2000 ms after the chronometerBaseTime pref was
        // written, shown is above 0 and at most the wall-clock time since that pref was stored.
        assertTrue(shown > 0 && shown <= System.currentTimeMillis() - prefs.getLong("chronometerBaseTime", 0));
        assertEquals("United States", dash.countryText.getText().toString());

        // Disconnecting resets the chronometer text to 00:00 as well as the look.
        toggle(State.DISABLED);
        assertLook(false);
        assertEquals("00:00", dash.timer.getText().toString());

        // Tapping the server block opens the server list.
        dash.vpnDataLayout.performClick();
        assertTrue(host.runUntil(() -> host.top() instanceof ServerAct, 3000));
    }

    /** A reload (as after the banner is opened) destroys the banner it replaces. */
    @Test
    public void bannerReloadDestroysTheReplacedBanner() {
        // A banner id with an empty native id makes the dashboard load a banner.
        prefs.edit().putString("dash_vpn_banner", "banner").putString("dash_vpn_native", "").apply();
        open();
        assertTrue(host.runUntil(() -> dash.bannerView != null && dash.bannerView.getParent() != null, 3000));
        AdView replaced = dash.bannerView;
        // The paid-event listener is the sign that the banner is live; after the reload, a cleared
        // listener on the old view shows that it was destroyed.
        assertNotNull(replaced.getOnPaidEventListener());
        // Calls loadBanner directly with the same id, as the fragment does after the banner is
        // opened.
        dash.loadBanner("banner", "", false, 1, main, dash.getView());
        assertNull(replaced.getOnPaidEventListener());
        assertTrue(host.runUntil(() -> dash.bannerView.getParent() != null, 3000));
    }

    @Test
    public void trafficSpeedsShowFormatted() {
        open();
        // 1536 bytes per second is 1536 / 1024 = 1.5 KB/s; 300 is below 1024 and is shown in
        // bytes. The last two arguments are not checked.
        dash.onTrafficSpeedMeasured(1536, 300, 0, 0);
        assertEquals("1.5 KB/s", dash.uploadText.getText().toString());
        assertEquals("300 B/s", dash.downloadText.getText().toString());
    }

    @Test
    public void toggleStopsARunningSpeedTest() {
        open();
        // Starts a speed test on the other fragment; toggling the VPN must stop it.
        main.findViewById(R.id.startTest).performClick();
        assertTrue(main.testFragment.running);
        toggle(State.CONNECTED);
        assertFalse(main.testFragment.running);
    }

    @Test
    public void errorStateShowsNotConnected() {
        // With an empty gateway, the service reports LOOKUP_FAILED and ends DISABLED, which is why
        // toggle() waits for DISABLED and not CONNECTED.
        prefs.edit().putString("vpn_user_name", "u").putString("vpn_password", "p")
                .putString("vpn_country", "Nowhere").putString("vpn_gateway", "").apply();
        open();
        assertEquals("Nowhere", dash.countryText.getText().toString());
        toggle(State.DISABLED);
        assertEquals("Nowhere", host.vpnService.getProfile().getName());
        assertEquals("LOOKUP_FAILED", host.vpnService.getErrorState().name());
        assertLook(false);
        // The error empties the server-list login; the default x would come back if the key were
        // missing rather than emptied.
        assertEquals("", prefs.getString("vpn_user_name_for_server_acti", "x"));
    }

    /** State changes the service reports by itself: CONNECTING keeps the prefs, CONNECTED takes the profile's login. */
    @Test
    public void stateSyncsIntoPrefsAndLook() {
        open();
        toggle(State.CONNECTED);
        VpnProfile other = new VpnProfile();
        other.setGateway("de1.vpn.invalid");
        other.setUsername("stub-de");
        other.setPassword("de-pass");
        // Connects another profile straight through the service, bypassing the dashboard.
        host.vpnService.connect(other);
        assertEquals(State.CONNECTING, host.vpnService.getState());
        // While CONNECTING, the server-list pref still holds the old login and the look stays
        // connected.
        assertEquals("stub-us", prefs.getString("vpn_user_name_for_server_acti", ""));
        assertLook(true);
        // Once CONNECTED, the new profile's user and password are copied into both pref sets.
        host.run(100);
        assertEquals("stub-de", prefs.getString("vpn_user_name", ""));
        assertEquals("de-pass", prefs.getString("vpn_password_for_server_acti", ""));
        // A disconnect empties the server-list login again.
        host.vpnService.disconnect();
        assertEquals("", prefs.getString("vpn_user_name_for_server_acti", "x"));
        assertLook(false);
    }

    /** API 33+ with notifications off: the dialog on the 1st and every 4th rationale, each way ending in the connect. */
    @Test
    public void permissionFlowRunsBeforeTheConnect() {
        // With notifications off and a rationale due, the first click shows the app's own dialog
        // instead of connecting.
        shadowOf(host.app.getSystemService(NotificationManager.class)).setNotificationsEnabled(false);
        shadowOf(host.app.getPackageManager()).setShouldShowRequestPermissionRationale(NOTIFY, true);
        open();
        dash.toggleImage.performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // Nothing connects while the dialog is up.
        assertNull(host.vpnService.getProfile());
        // The negative button still leads on to the connect.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        await(State.CONNECTED);
        toggle(State.DISABLED);
        // With notifCounter at 1 and then 3, no dialog shows and each click moves the counter on
        // by one. The 3 run leaves it at 4, a multiple of 4, so the next click shows the dialog
        // again.
        for (int counter : new int[] {1, 3}) {
            prefs.edit().putInt("notifCounter", counter).apply();
            toggle(State.CONNECTED);
            // getLatestAlertDialog still returns the earlier, dismissed dialog, so isShowing false
            // proves that no new one was opened.
            assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
            toggle(State.DISABLED);
        }
        dash.toggleImage.performClick();
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // The positive button sends the user to the notification settings for a result.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Opened in a new task, the settings would answer at once, before the user is back.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, shadowOf(main).peekNextStartedActivityForResult().intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
        host.run(100);
        // No connect happens while the user is away in the settings.
        assertEquals(State.DISABLED, host.vpnService.getState());
        // Back from the notification settings, which the host does not open
        shadowOf(main).receiveResult(new Intent("android.settings.APP_NOTIFICATION_SETTINGS"), 0, null);
        await(State.CONNECTED);
        // The counter was 4 when the dialog showed and is 5 after that connect.
        assertEquals(5, prefs.getInt("notifCounter", 0));
        toggle(State.DISABLED);

        // No rationale due: the system asks, and its answer, whatever it is, connects
        shadowOf(host.app.getPackageManager()).setShouldShowRequestPermissionRationale(NOTIFY, false);
        dash.toggleImage.performClick();
        PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        assertEquals(NOTIFY, request.requestedPermissions[0]);
        // -1 is PackageManager.PERMISSION_DENIED; even a denial connects.
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[] {-1});
        await(State.CONNECTED);
    }
}
