package app.settings;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.BaseRequestOptions;
import com.google.android.gms.ads.BaseAdView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.talbelio.guide.videochat.Data.ApiLevel;
import com.talbelio.guide.videochat.R;
import com.talbelio.guide.videochat.VPnClas;

import helpers.AdEligibility;
import helpers.ApiClientProvider;
import listeners.FragmentHost;

import java.util.TreeSet;

import org.strongswan.android.data.VpnProfile;
import org.strongswan.android.data.VpnProfileDataSource;
import org.strongswan.android.data.VpnType;
import org.strongswan.android.logic.VpnStateService;
import org.strongswan.android.utils.traffic.ITrafficSpeedListener;

/**
 * Dashboard screen. The toggle starts or stops an IKEv2 connection through VpnStateService, and
 * the connected look is read from shared preferences.
 */
public class VpnStatusFragment extends BannerAdFragment implements VpnStateService.VpnStateListener, ITrafficSpeedListener {
    public final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public final void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            VpnStatusFragment.this.vpnService = ((VpnStateService.LocalBinder) iBinder).getService();
            VpnStatusFragment vpnStatusFragment = VpnStatusFragment.this;
            // The service may bind before or after onStart. It is registered here only while
            // started, otherwise onStart does it.
            if (vpnStatusFragment.started) {
                vpnStatusFragment.vpnService.registerListener(vpnStatusFragment, vpnStatusFragment);
                VpnStatusFragment.this.syncWithService();
            }
        }

        @Override
        public final void onServiceDisconnected(ComponentName componentName) {
            // With a null service, onStart, onStop and onToggleClicked skip the service.
            VpnStatusFragment.this.vpnService = null;
        }
    };
    public ActivityResultLauncher<String> permissionLauncher;
    public AdEligibility helper;
    public VpnProfileDataSource profileSource;
    public SharedPreferences defaultPrefs;
    public VpnHost host;
    public boolean started;
    public TextView statusText;
    public TextView uploadText;
    public ImageView flagImage;
    public Chronometer timer;
    public RelativeLayout vpnDataLayout;
    public TextView downloadText;
    public ImageView toggleImage;
    public VpnStateService vpnService;
    public TextView countryText;
    public ImageView shieldImage;
    public TextView ipText;
    public static final int DEFAULT_INDEX2;

    static {
        DEFAULT_INDEX2 = 0;
    }

    /**
     * The launcher is registered in the constructor because result registration must happen before
     * the fragment is created.
     */
    public VpnStatusFragment() {
        // Whatever the permission result, the profile is saved and the connection started
        this.permissionLauncher = registerForActivityResult(new ActivityResultContracts.RequestPermission(), new ActivityResultCallback<Boolean>() {
            @Override
            public final void onActivityResult(Boolean granted) {
                VpnStatusFragment.this.saveProfileAndConnect();
            }
        });
    }

    /**
     * Does nothing while detached or finishing. The connection starts only after the interstitial
     * finishes, and only if the activity still lives.
     */
    public final void saveProfileAndConnect() {
        if (!(getActivity() == null || getActivity().isFinishing())) {
            this.helper.showLoading();
            String userName = this.defaultPrefs.getString("vpn_user_name", "");
            String password = this.defaultPrefs.getString("vpn_password", "");
            String gateway = this.defaultPrefs.getString("vpn_gateway", "");
            String country = this.defaultPrefs.getString("vpn_country", "");
            // Deleting first leaves exactly one stored profile.
            this.profileSource.deleteAllVpnProfiles();
            VpnProfile vpnProfile = new VpnProfile();
            VpnType vpnType = VpnType.IKEV2_EAP;
            TreeSet<String> treeSet = new TreeSet<>();
            treeSet.add(getActivity().getPackageName());
            vpnProfile.setName(country.isEmpty() ? gateway : country);
            vpnProfile.setGateway(gateway);
            vpnProfile.setVpnType(vpnType);
            if (vpnType.has(VpnType.VpnTypeFeature.USER_PASS)) {
                vpnProfile.setUsername(userName);
                vpnProfile.setPassword(password);
            }
            vpnProfile.setCertificateAlias(null);
            vpnProfile.setRemoteId(null);
            vpnProfile.setLocalId(null);
            vpnProfile.setMTU(null);
            vpnProfile.setPort(null);
            vpnProfile.setNATKeepAlive(null);
            vpnProfile.setFlags(0);
            vpnProfile.setIncludedSubnets(null);
            vpnProfile.setExcludedSubnets(null);
            vpnProfile.setSplitTunneling(null);
            // The app's own package with SELECTED_APPS_EXCLUDE keeps this app's traffic outside
            // the tunnel.
            vpnProfile.setSelectedAppsHandling(VpnProfile.SelectedAppsHandling.SELECTED_APPS_EXCLUDE);
            vpnProfile.setSelectedApps(treeSet);
            vpnProfile.setIkeProposal(null);
            vpnProfile.setEspProposal(null);
            vpnProfile.setDnsServers(null);
            this.profileSource.insertProfile(vpnProfile);
            VPnClas.instance.showInterstitialAd((AppCompatActivity) getActivity(), new VpnStartAction(this, vpnProfile));
        }
    }

    /**
     * A running speed test is stopped first. When connecting or connected, the VPN disconnects
     * after an interstitial. Otherwise, on API 33+ with notifications off, the permission flow
     * runs first. Every branch of that flow ends in saveProfileAndConnect.
     */
    public final void onToggleClicked() {
        VpnHost vpnHost = this.host;
        if (vpnHost != null) {
            // host must be a FragmentHost, or the cast throws.
            SpeedTestFragment speedTestFragment = ((FragmentHost) vpnHost).owner.testFragment;
            if (speedTestFragment != null && speedTestFragment.running) {
                speedTestFragment.toggleTest();
            }
        }
        VpnStateService vpnStateService = this.vpnService;
        if (vpnStateService != null) {
            VpnStateService.State state = vpnStateService.getState();
            if (state == VpnStateService.State.CONNECTING || state == VpnStateService.State.CONNECTED) {
                VPnClas.instance.showInterstitialAd((AppCompatActivity) getActivity(), new VpnDisconnectAction(this));
                return;
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                if (!(getActivity() == null || getActivity().isFinishing())) {
                    if (!((NotificationManager) getActivity().getSystemService(Context.NOTIFICATION_SERVICE)).areNotificationsEnabled()) {
                        requestNotificationPermission();
                        return;
                    }
                }
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (getActivity() != null && !getActivity().isFinishing()) {
                if (!((NotificationManager) getActivity().getSystemService(Context.NOTIFICATION_SERVICE)).areNotificationsEnabled()) {
                    requestNotificationPermission();
                    return;
                }
            }
        }
        saveProfileAndConnect();
    }

    @Override
    public final void onDestroy() {
        NativeAd nativeAd = this.nativeAd;
        if (nativeAd != null) {
            nativeAd.destroy();
        }
        BaseAdView baseAdView = this.bannerView;
        if (baseAdView != null) {
            baseAdView.destroy();
        }
        if (this.profileSource != null) {
            this.profileSource.close();
        }
        super.onDestroy();
        // onViewCreated bound the service, so it is unbound whether or not it has connected.
        if (getActivity() != null) {
            getActivity().unbindService(this.serviceConnection);
        }
    }

    @Override
    public final void onViewCreated(final View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        // saveProfileAndConnect needs this open data source, and it is opened only here. One from
        // an earlier view is closed first.
        if (this.profileSource != null) {
            this.profileSource.close();
        }
        this.profileSource = new VpnProfileDataSource(getActivity());
        this.profileSource.open();
        this.defaultPrefs = PreferenceManager.getDefaultSharedPreferences(VPnClas.instance);
        this.helper = new AdEligibility(getActivity());
        if (getActivity() != null) {
            // Listener registration waits for onServiceConnected.
            getActivity().bindService(new Intent(getActivity(), VpnStateService.class), this.serviceConnection, Context.BIND_AUTO_CREATE);
        }
        this.toggleImage = (ImageView) view.findViewById(R.id.imgOnOff);
        this.shieldImage = (ImageView) view.findViewById(R.id.shieldImg);
        this.statusText = (TextView) view.findViewById(R.id.connectionTxt);
        this.uploadText = (TextView) view.findViewById(R.id.tvUploadSpeed);
        this.downloadText = (TextView) view.findViewById(R.id.tvDownloadSpeed);
        this.vpnDataLayout = (RelativeLayout) view.findViewById(R.id.vpnData);
        this.countryText = (TextView) view.findViewById(R.id.countryName);
        this.ipText = (TextView) view.findViewById(R.id.ipAddress);
        this.flagImage = (ImageView) view.findViewById(R.id.countryFlag);
        this.timer = (Chronometer) view.findViewById(R.id.chronometer);
        this.timer.setText("00:00");
        this.toggleImage.setOnClickListener(new ToggleClickListener(this));
        this.vpnDataLayout.setOnClickListener(new ConnectClickListener(this));
        ApiLevel apiLevel = ApiClientProvider.getInstance().getApi();
        apiLevel.getVpnData("3.1", "android").enqueue(new VpnDataCallback(this));
        ViewTreeObserver viewTreeObserver = view.getViewTreeObserver();
        if (viewTreeObserver != null && viewTreeObserver.isAlive()) {
            // Ads are loaded once the layout has been measured
            viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Removed first, so the ads are scheduled once even though layout passes
                    // repeat.
                    view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    String bannerAdUnitId = VpnStatusFragment.this.defaultPrefs.getString("dash_vpn_banner", "");
                    String nativeAdUnitId = VpnStatusFragment.this.defaultPrefs.getString("dash_vpn_native", "");
                    VpnStatusFragment fragment = VpnStatusFragment.this;
                    fragment.scheduleAdLoad(bannerAdUnitId, nativeAdUnitId, fragment.getActivity(), view);
                }
            });
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // 7414 comes from the settings screens and always leads to connecting, whatever the
        // result. 108 acts only on RESULT_OK: type 0 refreshes the UI, any other value only hides
        // loading.
        if (requestCode != 108) {
            if (requestCode == 7414) {
                saveProfileAndConnect();
            }
        } else if (resultCode == Activity.RESULT_OK) {
            if (intent.getIntExtra("type", 0) == 0) {
                updateUi();
            } else {
                AdEligibility adEligibility = this.helper;
                if (adEligibility != null) {
                    adEligibility.hideLoading();
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        return layoutInflater.inflate(R.layout.fragment_v_p_n, viewGroup, false);
    }

    @Override
    public final void onStart() {
        super.onStart();
        this.started = true;
        VpnStateService vpnStateService = this.vpnService;
        if (vpnStateService != null) {
            vpnStateService.registerListener(this, this);
            syncWithService();
        }
    }

    @Override
    public final void onStop() {
        super.onStop();
        this.started = false;
        VpnStateService vpnStateService = this.vpnService;
        if (vpnStateService != null) {
            vpnStateService.unregisterListener(this, this);
        }
    }

    @Override
    public final void onTrafficSpeedMeasured(final double uploadSpeed, final double downloadSpeed, long uploadBytes, long downloadBytes) {
        if (getActivity() != null && !getActivity().isFinishing()) {
            // Speed values are posted to the UI thread before they touch the text views.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public final void run() {
                    String upload = AdEligibility.formatSpeed(uploadSpeed);
                    String download = AdEligibility.formatSpeed(downloadSpeed);
                    VpnStatusFragment.this.uploadText.setText(upload);
                    VpnStatusFragment.this.downloadText.setText(download);
                }
            });
        }
    }

    @Override
    public final void stateChanged() {
        syncWithService();
    }

    /**
     * If already granted, it connects at once. If a rationale is due, a counter picks between the
     * dialog and a direct connect. Otherwise the system request runs, and its result connects
     * anyway.
     */
    public final void requestNotificationPermission() {
        boolean notGranted = false;
        if (ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
            notGranted = true;
        }
        if (notGranted) {
            if (shouldShowRequestPermissionRationale(Manifest.permission.POST_NOTIFICATIONS)) {
                // The explanation dialog is shown only on every fourth attempt
                int counter = this.defaultPrefs.getInt("notifCounter", 0);
                // The dialog shows when the counter is 0, 4, 8 and so on. Over five attempts it
                // appears on the first and fifth, and the rest connect directly.
                if (counter % 4 == 0) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
                    builder.setTitle("Notification Permission");
                    builder.setMessage("Enable notifications to easily monitor VPN status.");
                    builder.setPositiveButton("Open Settings", new PermissionDialogListener(this, 0));
                    builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public final void onClick(DialogInterface dialogInterface, int which) {
                            dialogInterface.dismiss();
                            VpnStatusFragment.this.saveProfileAndConnect();
                        }
                    });
                    AlertDialog dialog = builder.create();
                    dialog.setOnShowListener(new ButtonStyleOnShowListener(dialog));
                    dialog.show();
                } else {
                    saveProfileAndConnect();
                }
                // Incremented in every rationale case, whether or not the dialog appeared.
                this.defaultPrefs.edit().putInt("notifCounter", counter + 1).apply();
                return;
            }
            this.permissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS);
            return;
        }
        saveProfileAndConnect();
    }

    /**
     * vpnService must not be null here. The "_for_server_acti" pair written below is what updateUi
     * reads as connected.
     */
    public final void syncWithService() {
        VpnStateService vpnStateService = this.vpnService;
        vpnStateService.getConnectionID();
        VpnProfile profile = vpnStateService.getProfile();
        VpnStateService.State state = vpnStateService.getState();
        VpnStateService.ErrorState errorState = vpnStateService.getErrorState();
        if (getActivity() == null) {
            return;
        }
        boolean hasError = false;
        if (profile != null) {
            profile.getName();
        }
        if (errorState != VpnStateService.ErrorState.NO_ERROR) {
            if (vpnStateService.getRetryIn() <= 0) {
                vpnStateService.getRetryTimeout();
            }
            getString(R.string.error_format, getString(vpnStateService.getErrorText()));
            hasError = true;
        }
        // Any error state clears the active pair so the UI shows disconnected, whatever the state.
        if (hasError) {
            this.helper.hideLoading();
            this.defaultPrefs.edit().putString("vpn_user_name_for_server_acti", "").apply();
            this.defaultPrefs.edit().putString("vpn_password_for_server_acti", "").apply();
            updateUi();
            return;
        }
        switch (state) {
            case DISABLED:
            case DISCONNECTING:
                this.defaultPrefs.edit().putString("vpn_user_name_for_server_acti", "").apply();
                this.defaultPrefs.edit().putString("vpn_password_for_server_acti", "").apply();
                break;
            // The profile's credentials become both the saved login and the active pair, but only
            // when a username is present.
            case CONNECTED:
                this.helper.hideLoading();
                if (!(profile == null || profile.getUsername() == null)) {
                    this.defaultPrefs.edit().putString("vpn_user_name", profile.getUsername()).apply();
                    this.defaultPrefs.edit().putString("vpn_password", profile.getPassword()).apply();
                    this.defaultPrefs.edit().putString("vpn_user_name_for_server_acti", profile.getUsername()).apply();
                    this.defaultPrefs.edit().putString("vpn_password_for_server_acti", profile.getPassword()).apply();
                }
                break;
            // Other states, such as CONNECTING, leave preferences and UI untouched.
            default:
                return;
        }
        updateUi();
    }

    /**
     * Does nothing while detached, or before the views are bound and vpnDataLayout is still null.
     */
    public final void updateUi() {
        if (getActivity() != null && !getActivity().isFinishing() && this.vpnDataLayout != null) {
            String userName = this.defaultPrefs.getString("vpn_user_name", "");
            String password = this.defaultPrefs.getString("vpn_password", "");
            String activeUserName = this.defaultPrefs.getString("vpn_user_name_for_server_acti", "");
            String activePassword = this.defaultPrefs.getString("vpn_password_for_server_acti", "");
            // Both active-pair values must be non-empty for the connected look.
            if (!activeUserName.isEmpty() && !activePassword.isEmpty()) {
                this.toggleImage.setImageResource(R.drawable.button_on);
                this.shieldImage.setImageResource(R.drawable.secured_connection);
                this.statusText.setText(getResources().getString(R.string.connection_secure));
                this.statusText.setTextColor(getContext().getResources().getColor(R.color.green));
                this.vpnDataLayout.setVisibility(View.VISIBLE);
                this.countryText.setText(this.defaultPrefs.getString("vpn_country", ""));
                this.ipText.setText(this.defaultPrefs.getString("vpn_remark", ""));
                Glide.with(getActivity()).load(this.defaultPrefs.getString("vpn_country_flage", "")).centerCrop().into(this.flagImage);
                // chronometerBaseTime is wall-clock ms, and -1 means unset. If it was 90 s ago,
                // base becomes elapsedRealtime - 90000 and the timer shows 01:30.
                long baseTime = PreferenceManager.getDefaultSharedPreferences(VPnClas.instance).getLong("chronometerBaseTime", -1L);
                if (baseTime != -1L) {
                    long elapsed = System.currentTimeMillis() - baseTime;
                    this.timer.setBase(SystemClock.elapsedRealtime() - elapsed);
                } else {
                    this.timer.setBase(SystemClock.elapsedRealtime());
                }
                this.timer.start();
            } else {
                this.toggleImage.setImageResource(R.drawable.button_off);
                this.shieldImage.setImageResource(R.drawable.unsecured_connection);
                this.statusText.setText(getResources().getString(R.string.connection_unsecure));
                this.statusText.setTextColor(getContext().getResources().getColor(R.color.red));
                this.vpnDataLayout.setVisibility(View.GONE);
                this.countryText.setText("");
                this.ipText.setText("");
                Glide.with(getActivity()).load(R.drawable.upload).centerCrop().into(this.flagImage);
                this.timer.stop();
                this.timer.setText("00:00");
                this.timer.invalidate();
            }
            BaseRequestOptions<?> request;
            // This runs after the block above, so the saved login, not the active pair, finally
            // decides the data panel, labels and flag.
            if (!userName.isEmpty() && !password.isEmpty()) {
                this.vpnDataLayout.setVisibility(View.VISIBLE);
                this.countryText.setText(this.defaultPrefs.getString("vpn_country", ""));
                this.ipText.setText(this.defaultPrefs.getString("vpn_remark", ""));
                request = Glide.with(getActivity()).load(this.defaultPrefs.getString("vpn_country_flage", ""));
            } else {
                this.vpnDataLayout.setVisibility(View.GONE);
                this.countryText.setText("");
                this.ipText.setText("");
                request = Glide.with(getActivity()).load(R.drawable.upload);
            }
            ((RequestBuilder<?>) request.centerCrop()).into(this.flagImage);
        }
    }

    /**
     * An empty marker. onToggleClicked casts it to FragmentHost.
     */
    public interface VpnHost {}
}
