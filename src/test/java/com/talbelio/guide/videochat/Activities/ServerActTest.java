/*
 * Drives ServerAct, the server list, against the five servers the host serves. Search filters by
 * country, a tap connects to that row's gateway or disconnects it, and the row whose login matches
 * the connected profile shows its connected mark. open() waits until all five rows are in the
 * adapter, and row() runs the host briefly so the RecyclerView has bound views. tap() clicks, then
 * waits until the VPN service, the top activity and the loading dialog have all settled. Taps go
 * through the same notification-permission flow as the dashboard before connecting.
 */
package com.talbelio.guide.videochat.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;

import adapters.ServerAdapter;

import com.talbelio.guide.videochat.Data.VpnDataModel.Server;
import com.talbelio.guide.videochat.VPnClas;
import com.talbelio.guide.videochat.start.AndroidHost;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowAlertDialog;
import org.strongswan.android.data.VpnProfile;
import org.strongswan.android.logic.VpnStateService.State;

@RunWith(RobolectricTestRunner.class)
public class ServerActTest {
    private static final String NOTIFY = "android.permission.POST_NOTIFICATIONS";
    private final AndroidHost host = new AndroidHost();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(host.app);
    private ServerAct act;

    private void open() {
        act = (ServerAct) host.launch(new Intent(host.app, ServerAct.class));
        assertTrue(host.runUntil(() -> act.serverAdapper.getItemCount() == 5, 5000));
    }

    /**
     * The short run lets a row changed by a filter or a state change be rebound before its holder
     * is read; positions not laid out give null.
     */
    private ServerAdapter.ViewHolder row(int position) {
        host.run(40);
        return (ServerAdapter.ViewHolder) act.serverList.findViewHolderForAdapterPosition(position);
    }

    /** Taps a row and waits for the connection to the given gateway, or none. */
    private void tap(int position, String gateway) {
        // A null gateway means the tap must end disconnected with no profile; otherwise it must
        // end CONNECTED on exactly that gateway.
        row(position).row.performClick();
        assertTrue(host.runUntil(() -> host.vpnService.getState() == (gateway == null ? State.DISABLED : State.CONNECTED)
                && (gateway == null ? host.vpnService.getProfile() == null : gateway.equals(host.vpnService.getProfile().getGateway()))
                && host.top() == act && !act.loadingDialog.loadingDialog.isShowing(), 5000));
    }

    private List<String> countries() {
        List<String> names = new ArrayList<>();
        // items holds the filtered list typed as Object, so each entry is cast to Server.
        for (Object server : act.serverAdapper.items) {
            names.add(((Server) server).getVpCountry());
        }
        return names;
    }

    private boolean marked(int position) {
        return row(position).connected.getVisibility() == View.VISIBLE;
    }

    @Test
    public void serverListSearchesConnectsMarksAndCloses() {
        act = (ServerAct) host.launch(new Intent(host.app, ServerAct.class));
        // The stub server may answer while the host starts the screen: the dialog shows until then
        assertEquals(act.serverAdapper.getItemCount() == 0, act.loadingDialog.loadingDialog.isShowing());
        // Five servers arrive and the dialog closes.
        assertTrue(host.runUntil(() -> act.serverAdapper.getItemCount() == 5, 5000));
        assertFalse(act.loadingDialog.loadingDialog.isShowing());
        assertEquals("United States", row(0).country.getText().toString());
        assertFalse(marked(0));

        // The search ignores case: GER matches only Germany.
        act.searchInput.setText("GER");
        assertEquals(List.of("Germany"), countries());
        // The clear button shows only while the field holds text.
        assertEquals(View.VISIBLE, act.clearButton.getVisibility());
        act.clearButton.performClick();
        assertEquals("", act.searchInput.getText().toString());
        assertEquals(View.GONE, act.clearButton.getVisibility());
        assertEquals(5, act.serverAdapper.getItemCount());

        // Position 1 is Germany; connecting stores its login and its remark, Frankfurt.
        tap(1, "de1.vpn.invalid");
        assertEquals("stub-de", prefs.getString("vpn_user_name", ""));
        assertEquals("Frankfurt", prefs.getString("vpn_remark", ""));
        assertTrue(marked(1));
        assertFalse(marked(0));

        // Close finishes the activity, leaving nothing on top.
        act.closeButton.performClick();
        host.run(40);
        assertNull(host.top());
    }

    @Test
    public void filterMatchesCountryPartsInAnyCaseAndTapsTheShownServer() {
        open();
        // aN matches every country containing "an" in any case, in list order; United States has
        // no "an" and drops out.
        act.searchInput.setText("aN");
        assertEquals(List.of("Germany", "Japan", "Netherlands", "Canada"), countries());
        act.searchInput.setText("zz");
        assertEquals(List.of(), countries());
        act.searchInput.setText("");
        assertEquals(5, countries().size());
        // Filtered to Japan, position 0 is the Japan row, so the tap follows the shown list, not
        // the full one.
        act.searchInput.setText("jap");
        tap(0, "jp1.vpn.invalid");
    }

    /** While connected, another server disconnects first and then connects; the same one only disconnects. */
    @Test
    public void switchingServersDisconnectsFirst() {
        open();
        tap(0, "us1.vpn.invalid");
        List<State> states = new ArrayList<>();
        // Records every state the service reports from here on.
        host.vpnService.registerListener(() -> states.add(host.vpnService.getState()));
        tap(2, "jp1.vpn.invalid");
        // Switching servers passes through a full disconnect before the new connect.
        assertEquals(List.of(State.DISCONNECTING, State.DISABLED, State.CONNECTING, State.CONNECTED), states);
        // The server-list login follows the new server.
        assertEquals("stub-jp", prefs.getString("vpn_user_name_for_server_acti", ""));
        assertTrue(marked(2));
        assertFalse(marked(0));

        states.clear();
        // Tapping the connected row again only disconnects.
        tap(2, null);
        // The longer run gives any further state change time to be recorded before the check.
        host.run(200);
        assertEquals(List.of(State.DISCONNECTING, State.DISABLED), states);
        assertFalse(marked(2));
    }

    /** A server is marked only when both the connected user and password are its own. */
    @Test
    public void connectedMarkNeedsUserAndPassword() {
        open();
        // Only the third login, with the US user and the US password, marks row 0. A right user
        // with a wrong password, or the German user with the US password, marks nothing.
        String[][] logins = {{"stub-us", "wrong"}, {"stub-de", "us-pass-1041"}, {"stub-us", "us-pass-1041"}};
        for (String[] login : logins) {
            VpnProfile profile = new VpnProfile();
            profile.setGateway("gw");
            profile.setUsername(login[0]);
            profile.setPassword(login[1]);
            // Connects straight through the service with gateway gw, so only the login decides the
            // mark.
            host.vpnService.connect(profile);
            host.run(40);
            // The reference comparison picks out the third login.
            assertEquals(login == logins[2], marked(0));
            assertFalse(marked(1));
        }
    }

    @Test
    public void backShowsTheInterstitialFirstWhenBackAdIsSet() {
        // back_ad_status 1 with an inter id makes back show the interstitial first.
        prefs.edit().putInt("back_ad_status", 1).putString("all_app_inter_id", "inter").apply();
        open();
        assertTrue(host.runUntil(() -> VPnClas.instance.interstitialAd != null, 3000));
        act.onBackPressed();
        // The activity does not finish at once; it waits for the ad.
        assertFalse(act.isFinishing());
        // After the ad it finishes, leaving no activity on top.
        assertTrue(host.runUntil(() -> host.top() == null, 3000));
        assertNotEquals(0, VPnClas.lastAdShownTime);
        // The next ad loads although the screen is gone.
        assertTrue(host.runUntil(() -> VPnClas.instance.interstitialAd != null, 3000));
    }

    /** API 33+ with notifications off: the dialog on the 1st and every 4th rationale, each way ending in the connect. */
    @Test
    public void permissionFlowRunsBeforeTheConnect() {
        shadowOf(host.app.getSystemService(NotificationManager.class)).setNotificationsEnabled(false);
        shadowOf(host.app.getPackageManager()).setShouldShowRequestPermissionRationale(NOTIFY, true);
        open();
        // counter runs 0 to 4 and alternates rows 0 and 1. The dialog shows at 0 and 4, every
        // fourth rationale, while 1 to 3 connect straight away.
        for (int counter = 0; counter < 5; counter++) {
            row(counter % 2).row.performClick();
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals(counter % 4 == 0, dialog != null && dialog.isShowing());
            // The negative button on the first dialog still connects.
            if (counter == 0) {
                dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
            } else if (counter == 4) {
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
                // Opened in a new task, the settings would answer at once, before the user is back.
                shadowOf(Looper.getMainLooper()).idle();
                assertEquals(0, shadowOf(act).peekNextStartedActivityForResult().intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
                host.run(40);
                // No connect happens while the user is in the settings.
                assertEquals(State.DISABLED, host.vpnService.getState());
                // The result from the settings lets the connect go ahead.
                shadowOf(act).receiveResult(new Intent("android.settings.APP_NOTIFICATION_SETTINGS"), 0, null);
            }
            // With no filter set, servers is indexed by the same position as the tapped row.
            String gateway = ((Server) act.servers.get(counter % 2)).getVpServer();
            assertTrue(host.runUntil(() -> host.vpnService.getProfile() != null
                    && gateway.equals(host.vpnService.getProfile().getGateway()) && host.top() == act, 5000));
            // Tapping the connected row disconnects it, so each round starts from DISABLED.
            tap(counter % 2, null);
        }
        // No rationale due: the system asks, and its answer, whatever it is, connects
        shadowOf(host.app.getPackageManager()).setShouldShowRequestPermissionRationale(NOTIFY, false);
        row(0).row.performClick();
        PermissionsRequest request = shadowOf(act).getLastRequestedPermission();
        assertEquals(NOTIFY, request.requestedPermissions[0]);
        // -1 is PackageManager.PERMISSION_DENIED; the connect still runs.
        act.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[] {-1});
        assertTrue(host.runUntil(() -> host.vpnService.getState() == State.CONNECTED, 5000));
    }
}
