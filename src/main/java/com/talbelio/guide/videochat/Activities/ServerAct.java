/*
 * Lists VPN servers, lets the user filter them by country and connects to the one picked through a
 * strongSwan IKEv2 profile. onCreate binds VpnStateService, wires the search box and list, and
 * enqueues the server-list request with a ServerListCallback. A tap stores the server in
 * selectedServer. checkNotificationPermissionAndConnect then shows an interstitial if the VPN is
 * already active, asks about notifications on Android 13 and later, or calls
 * saveSelectedAndConnect, which writes the server to preferences and builds the profile in
 * connectToServer. State changes reach stateChanged while the activity is started, and
 * syncVpnState turns them into preference keys that refreshConnectedFlags reads to mark the
 * connected row.
 */
package com.talbelio.guide.videochat.Activities;

import callbacks.ExitAdListener;

import android.Manifest;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ads.listeners.BaseAdActivity;
import app.ads.listeners.ClearSearchClickListener;
import app.ads.listeners.DialogButtonStyler;
import app.ads.listeners.NotificationSettingsClickListener;
import app.ads.listeners.SearchTextWatcher;
import app.ads.listeners.ServerExitClickListener;
import app.ads.listeners.ServerListCallback;

import com.talbelio.guide.videochat.Data.ApiLevel;
import com.talbelio.guide.videochat.Data.VpnDataModel.Server;
import com.talbelio.guide.videochat.R;
import com.talbelio.guide.videochat.VPnClas;

import adapters.ServerAdapter;

import helpers.AdEligibility;
import helpers.ApiClientProvider;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.TreeSet;

import org.strongswan.android.data.VpnProfile;
import org.strongswan.android.data.VpnProfileDataSource;
import org.strongswan.android.data.VpnType;
import org.strongswan.android.logic.VpnStateService;

public class ServerAct extends BaseAdActivity implements View.OnClickListener, VpnStateService.VpnStateListener {
    /**
     * Full server list shared with the adapter, filterServers and refreshConnectedFlags; filtering
     * never changes it and only hands the adapter a new list.
     */
    public ArrayList servers = new ArrayList();
    /**
     * True between onStart and onStop; decides whether a service that connects now gets this
     * activity as its listener.
     */
    public boolean started;
    /**
     * Server last tapped; saveSelectedAndConnect and the type 0 branch of onActivityResult read it
     * without a null check, so a click must have set it first.
     */
    public Server selectedServer = null;
    public EditText searchInput;
    public ImageView closeButton;
    public ImageView clearButton;
    public RecyclerView serverList;
    public ServerAdapter serverAdapper;
    public SharedPreferences prefs;
    public VpnProfileDataSource profileDataSource;
    public VpnStateService vpnService;
    /**
     * The lambda ignores isGranted: whether the permission is granted or denied, the selected
     * server is saved and connected.
     */
    public ActivityResultLauncher<String> permissionLauncher =
            registerForActivityResult(new ActivityResultContracts.RequestPermission(), isGranted -> saveSelectedAndConnect());
    public AdEligibility loadingDialog;

    /**
     * Listener registration happens in whichever runs last. If the binding completes while the
     * activity is stopped, onStart registers later; if onStart ran first with no service yet, this
     * callback registers.
     */
    public final ServiceConnection vpnConnection = new ServiceConnection() {
        public void onServiceConnected(ComponentName name, IBinder service) {
            vpnService = ((VpnStateService.LocalBinder) service).getService();
            if (started) {
                vpnService.registerListener(ServerAct.this);
                // Pulls the current state at once so the screen matches a VPN that was already
                // running before the listener existed.
                syncVpnState();
            }
        }

        public void onServiceDisconnected(ComponentName name) {
            // Cleared so onStart, onStop and checkNotificationPermissionAndConnect skip a service
            // that has gone away.
            vpnService = null;
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_server);
        loadingDialog = new AdEligibility(this);
        // Same default preference store that SplashActivity writes the ad configuration to.
        prefs = PreferenceManager.getDefaultSharedPreferences(VPnClas.instance);
        profileDataSource = new VpnProfileDataSource(this);
        // Opened here and closed in onDestroy; connectToServer needs it open to delete and insert
        // profiles.
        profileDataSource.open();

        // BIND_AUTO_CREATE starts the service if needed; vpnService stays null until
        // onServiceConnected runs.
        this.bindService(new Intent(this, VpnStateService.class), vpnConnection, Context.BIND_AUTO_CREATE);
        closeButton = findViewById(R.id.close);
        serverList = findViewById(R.id.server_list);
        searchInput = findViewById(R.id.searchView);
        clearButton = findViewById(R.id.ivClear);
        closeButton.setOnClickListener(this);
        searchInput.addTextChangedListener(new SearchTextWatcher(this));

        clearButton.setOnClickListener(new ClearSearchClickListener(this));
        serverList.setLayoutManager(new LinearLayoutManager(this));
        serverList.setHasFixedSize(true);
        serverAdapper = new ServerAdapter(this, servers);
        serverList.setAdapter(serverAdapper);
        serverAdapper.onServerClickListener = new ServerAdapter.OnServerClickListener() {
            public void onServerClick(int position, Server model) {
                // Clicks that report position -1 are ignored; any other click records the server
                // and starts the connect flow.
                if (position != -1) {
                    selectedServer = model;
                    checkNotificationPermissionAndConnect();
                }
            }
        };

        loadingDialog.showLoading();
        ApiLevel srv = ApiClientProvider.getInstance().getApi();
        // The list is requested with the fixed values "3.1" and "android"; a ServerListCallback
        // bound to this activity receives the response.
        srv.getVpnData( "3.1", "android").enqueue(new ServerListCallback(this));

        // Ad unit IDs come from preferences written by SplashActivity.applySplashData; an empty
        // string is passed when no configuration was stored.
        scheduleNativeAd(
                prefs.getString("vpn_list_banner", ""),
                prefs.getString("vpn_list_native", ""));

        // Load Interstitial ad for navigation
        VPnClas.instance.loadInterstitialAd(this);
    }

    /**
     * Three outcomes, checked in order. A VPN already connecting or connected short-circuits to an
     * interstitial whose ServerProfileListener gets the selected server. On Android 13 and later,
     * notifications turned off hand over to the permission flow. Otherwise the server is connected
     * at once. While vpnService is still null the first check is skipped.
     */
    private void checkNotificationPermissionAndConnect() {
        VpnStateService service = vpnService;
        if (service != null) {
            VpnStateService.State state = service.getState();
            if (state == VpnStateService.State.CONNECTING || state == VpnStateService.State.CONNECTED) {
                VPnClas.instance.showInterstitialAd(this, new ServerProfileListener(this, selectedServer));
                return;
            }
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            if (!nm.areNotificationsEnabled()) {
                requestNotificationPermission(this);
                return;
            }
        }

        saveSelectedAndConnect();
    }

    /**
     * With POST_NOTIFICATIONS already granted it connects directly. When the system advises a
     * rationale, a settings dialog appears on every fourth such request and the connection runs
     * otherwise. With no rationale the system prompt is launched, and its launcher connects
     * whatever the answer.
     */
    public static void requestNotificationPermission(ServerAct activity) {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.POST_NOTIFICATIONS)
                != PackageManager.PERMISSION_GRANTED) {
            if (activity.shouldShowRequestPermissionRationale(
                    Manifest.permission.POST_NOTIFICATIONS)) {
                // notifCounter starts at 0, so the first rationale case shows the dialog and
                // stores 1; counts 1, 2 and 3 connect straight away, and count 4 shows the dialog
                // again.
                int counter =
                        activity.prefs.getInt("notifCounter", 0);
                if (counter % 4 == 0) {
                    // Show dialog every fourth time
                    AlertDialog.Builder builder =
                            new AlertDialog.Builder(activity);
                    builder.setTitle("Notification Permission");
                    builder.setMessage("Enable notifications to easily monitor VPN status.");
                    builder.setPositiveButton(
                            "Open Settings",
                            new NotificationSettingsClickListener(activity));
                    builder.setNegativeButton(
                            "Cancel",
                            new ServerExitClickListener(activity));
                    AlertDialog dialog = builder.create();
                    dialog.setOnShowListener(new DialogButtonStyler(dialog));
                    dialog.show();
                } else {
                    // Normal fallback if not showing dialog
                    activity.saveSelectedAndConnect();
                }
                // Increment counter
                activity
                        .prefs
                        .edit()
                        .putInt("notifCounter", counter + 1)
                        .apply();
            } else {
                // Ask for permission
                activity.permissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS);
            }
        } else {
            activity.saveSelectedAndConnect();
        }
    }

    /**
     * Deletes every stored VPN profile before inserting one IKEv2 EAP profile built from the
     * server, so no earlier server's profile remains. The new profile then goes to a
     * ServerConnectTask passed to VPnClas.instance.showInterstitialAd. The loading overlay shown
     * here can later be hidden by syncVpnState.
     */
    public final void connectToServer(Server server) {
        loadingDialog.showLoading();
        prefs.edit().putString("vpn_country", server.getVpCountry()).apply();
        prefs.edit().putString("vpn_country_flage", server.getVpFlag()).apply();
        prefs.edit().putString("vpn_remark", server.getVpRemark()).apply();

        profileDataSource.deleteAllVpnProfiles();

        VpnType mVpnType = VpnType.IKEV2_EAP;
        VpnProfile mSelectedProfile = new VpnProfile();
        TreeSet<String> selectedApps = new TreeSet<>();
        selectedApps.add(getPackageName());

        String name = server.getVpCountry(),
                gateway = server.getVpServer();
        // The profile name falls back to the gateway when the server has no country; a server with
        // a null country and gateway X is saved under the name X.
        if (name == null) {
            name = gateway;
        }
        mSelectedProfile.setName(name);
        mSelectedProfile.setGateway(gateway);
        mSelectedProfile.setVpnType(mVpnType);
        // Username and password are copied only when the chosen type declares the USER_PASS
        // feature.
        if (mVpnType.has(VpnType.VpnTypeFeature.USER_PASS)) {
            mSelectedProfile.setUsername(server.getVpUsername());
            mSelectedProfile.setPassword(server.getVpPassword());
        }
        mSelectedProfile.setCertificateAlias(null);
        mSelectedProfile.setRemoteId(null);
        mSelectedProfile.setLocalId(null);
        mSelectedProfile.setMTU(null);
        mSelectedProfile.setPort(null);
        mSelectedProfile.setNATKeepAlive(null);
        mSelectedProfile.setFlags(0);
        mSelectedProfile.setIncludedSubnets(null);
        mSelectedProfile.setExcludedSubnets(null);
        mSelectedProfile.setSplitTunneling(null);
        // With SELECTED_APPS_EXCLUDE and only this app's own package in the set, this app's
        // traffic is kept out of the tunnel while other apps use it.
        mSelectedProfile.setSelectedAppsHandling(VpnProfile.SelectedAppsHandling.SELECTED_APPS_EXCLUDE);
        mSelectedProfile.setSelectedApps(selectedApps);
        mSelectedProfile.setIkeProposal(null);
        mSelectedProfile.setEspProposal(null);
        mSelectedProfile.setDnsServers(null);
        profileDataSource.insertProfile(mSelectedProfile);

        VPnClas.instance.showInterstitialAd(this, new ServerConnectTask(this, mSelectedProfile));
    }

    /**
     * Requires vpnService to be non-null. It is called from the connection callback and onStart
     * after their null checks, and from stateChanged while registered. Any error takes precedence
     * over the state.
     */
    public final void syncVpnState() {
        vpnService.getConnectionID();
        VpnProfile current = vpnService.getProfile();
        VpnStateService.State state = vpnService.getState();
        VpnStateService.ErrorState error = vpnService.getErrorState();
        String name = current != null ? current.getName() : null;
        boolean failed = false;

        // Any error state counts as a failure, whatever the connection state is.
        if (error != VpnStateService.ErrorState.NO_ERROR) {
            if (vpnService.getRetryIn() <= 0) {
                vpnService.getRetryTimeout();
            }
            String errorText = getString(R.string.error_format, getString(vpnService.getErrorText()));
            failed = true;
        }

        if (failed) {
            loadingDialog.hideLoading();
            // Emptying these keys makes refreshConnectedFlags mark every server as not connected.
            prefs.edit().putString("vpn_user_name_for_server_acti", "").apply();
            prefs.edit().putString("vpn_password_for_server_acti", "").apply();
            refreshConnectedFlags();
        } else {
            // CONNECTING changes nothing before the list refresh; CONNECTED hides the overlay and
            // stores the profile's credentials.
            switch (state) {
                case CONNECTING:
                    break;
                case CONNECTED:
                    loadingDialog.hideLoading();
                    // Both key pairs are written: vpn_user_name and vpn_password keep the last
                    // used credentials, while the _for_server_acti pair picks the row
                    // refreshConnectedFlags marks as connected.
                    if (current!=null && current.getUsername() != null) {
                        prefs.edit().putString("vpn_user_name", current.getUsername()).apply();
                        prefs.edit().putString("vpn_password", current.getPassword()).apply();
                        prefs.edit().putString("vpn_user_name_for_server_acti", current.getUsername()).apply();
                        prefs.edit().putString("vpn_password_for_server_acti", current.getPassword()).apply();
                    }
                    break;
                // No break: DISCONNECTING hides the overlay and then also runs the DISABLED case.
                case DISCONNECTING:
                    loadingDialog.hideLoading();
                case DISABLED:
                    prefs.edit().putString("vpn_user_name_for_server_acti", "").apply();
                    prefs.edit().putString("vpn_password_for_server_acti", "").apply();
                    break;
                // Any other state returns early, skipping refreshConnectedFlags.
                default:
                    return;
            }
            refreshConnectedFlags();
        }
    }

    public void onBackPressed() {
        // back_ad_status comes from the splash configuration, and the fallback sets it to 0. A
        // value of 0 finishes at once; any other value first shows an interstitial with an
        // ExitAdListener as its callback.
        if (prefs.getInt("back_ad_status", 0) == 0) {
            finish();
        } else {
            VPnClas.instance.showInterstitialAd(this, new ExitAdListener(this));
        }
    }

    public void onClick(View v) {
        // The close button goes through onBackPressed so it follows the same back-ad rule.
        if (v.getId() == R.id.close) {
            onBackPressed();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-applies the connected marks on return, since the preference keys may have changed
        // while the screen was hidden.
        refreshConnectedFlags();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // For code 108 with RESULT_OK, the intent must be non-null because its type extra is read.
        if (requestCode == 108 ) {
            // Type 0 saves and connects selectedServer, which must already be set; any other type
            // only hides the loading overlay.
            if (resultCode == RESULT_OK) {
                int type = intent.getIntExtra("type", 0);
                if (type == 0) {
                    prefs.edit().putString("vpn_user_name", selectedServer.getVpUsername()).apply();
                    prefs.edit().putString("vpn_password", selectedServer.getVpPassword()).apply();
                    prefs.edit().putString("vpn_gateway", selectedServer.getVpServer()).apply();
                    prefs.edit().putString("vpn_country", selectedServer.getVpCountry()).apply();
                    prefs.edit().putString("vpn_country_flage", selectedServer.getVpFlag()).apply();
                    prefs.edit().putString("vpn_remark", selectedServer.getVpRemark()).apply();
                    connectToServer(selectedServer);
                } else {
                    if (loadingDialog != null) {
                        loadingDialog.hideLoading();
                    }
                }
            }
        } else if (requestCode == 7414) {
            // Request code 7414 connects the selected server whatever the result code.
            saveSelectedAndConnect();
        }

        super.onActivityResult(requestCode, resultCode, intent);
    }

    public void onDestroy() {
        destroyAds();
        profileDataSource.close();
        super.onDestroy();
        // onCreate bound the service, so it is unbound whether or not it has connected.
        this.unbindService(vpnConnection);
    }

    @Override
    public void stateChanged() {
        // VpnStateService calls this for state changes while this activity is registered, that is
        // between onStart and onStop.
        syncVpnState();
    }

    public void onStart() {
        super.onStart();
        started = true;
        if (vpnService != null) {
            // Registering here and syncing at once catches any change made while the activity was
            // stopped.
            vpnService.registerListener(this);
            syncVpnState();
        }
    }

    public void onStop() {
        super.onStop();
        started = false;
        if (vpnService != null) {
            // After this, state changes are not seen until onStart registers again.
            vpnService.unregisterListener(this);
        }
    }

    /**
     * Writes the selected server's credentials, gateway and display fields to preferences, then
     * connects. vpn_gateway is written only here and in onActivityResult, not by connectToServer.
     */
    public final void saveSelectedAndConnect() {
        prefs.edit().putString("vpn_user_name", selectedServer.getVpUsername()).apply();
        prefs.edit().putString("vpn_password", selectedServer.getVpPassword()).apply();
        prefs.edit().putString("vpn_gateway", selectedServer.getVpServer()).apply();
        prefs.edit().putString("vpn_country", selectedServer.getVpCountry()).apply();
        prefs.edit().putString("vpn_country_flage", selectedServer.getVpFlag()).apply();
        prefs.edit().putString("vpn_remark", selectedServer.getVpRemark()).apply();
        connectToServer(selectedServer);
    }

    /**
     * Case-insensitive substring match on the country: the query "ger" keeps "Germany". An empty
     * query matches every server, because contains("") is true, and an empty server list leaves
     * the adapter untouched.
     */
    public static void filterServers(ServerAct activity, String query) {
        if (activity.servers.size() > 0) {
            ArrayList<Server> filteredList = new ArrayList<>();
            Iterator it = activity.servers.iterator();
            while (it.hasNext()) {
                Server item = (Server) it.next();
                if (item.getVpCountry().toLowerCase().contains(query.toLowerCase())) {
                    filteredList.add(item);
                }
            }

            if (filteredList.isEmpty()) {
            }
            // The adapter gets a new list, so servers keeps the full set and refreshConnectedFlags
            // still walks every server.
            activity.serverAdapper.items = filteredList;
            activity.serverAdapper.refresh();
        }
    }

    /**
     * Does nothing until the adapter exists.
     */
    public final void refreshConnectedFlags() {
        if (serverAdapper != null) {
            String connectedUser = prefs.getString("vpn_user_name_for_server_acti", "");
            String connectedPass = prefs.getString("vpn_password_for_server_acti", "");
            // With stored keys user1 and pw1, only servers whose username is user1 and password is
            // pw1 are marked connected and all others are cleared; if either key is empty, every
            // mark is cleared.
            if (!connectedUser.isEmpty() && !connectedPass.isEmpty() && servers.size() > 0) {
                for (int i = 0; i < servers.size(); i++) {
                    Server s = (Server) servers.get(i);
                    if (connectedUser.equals(s.getVpUsername()) && connectedPass.equals(s.getVpPassword())) {
                        ((Server) servers.get(i)).setIs_connected(true);
                    } else {
                        ((Server) servers.get(i)).setIs_connected(false);
                    }
                }
            } else if (servers.size() > 0) {
                for (int i = 0; i < servers.size(); i++) {
                    ((Server) servers.get(i)).setIs_connected(false);
                }
            } else {
                // An empty list returns without refreshing the adapter.
                return;
            }
            serverAdapper.refresh();
        }
    }
}
