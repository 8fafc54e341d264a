// Stand-in for strongSwan's Android VPN client (not served here): the activity that starts or stops
// a VPN profile. It binds to VpnStateService, hands it the request, answers the caller and finishes.
package org.strongswan.android.ui;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;

import com.talbelio.guide.videochat.R;

import org.strongswan.android.data.VpnProfile;
import org.strongswan.android.data.VpnProfileDataSource;
import org.strongswan.android.logic.VpnStateService;

public class VpnProfileControlActivity extends AppCompatActivity {
    public static final String START_PROFILE = "com.talbelio.guide.videochat.action.START_PROFILE";
    public static final String DISCONNECT = "com.talbelio.guide.videochat.action.DISCONNECT";
    public static final String EXTRA_VPN_PROFILE_ID = "com.talbelio.guide.videochat.VPN_PROFILE_ID";

    private VpnStateService service;
    private boolean bound;
    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            service = ((VpnStateService.LocalBinder) binder).getService();
            handleIntent();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            service = null;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bound = bindService(new Intent(this, VpnStateService.class), connection, Context.BIND_AUTO_CREATE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (bound) {
            unbindService(connection);
        }
    }

    /**
     * A start while a connection is up or coming up waits for the confirmation dialog.
     */
    private void handleIntent() {
        String action = getIntent().getAction();
        if (DISCONNECT.equals(action)) {
            service.disconnect();
            setResult(RESULT_OK, new Intent().putExtra("type", 0));
            finish();
        } else if (START_PROFILE.equals(action)) {
            VpnStateService.State state = service.getState();
            if (state == VpnStateService.State.CONNECTING || state == VpnStateService.State.CONNECTED) {
                new ConfirmationDialog().show(getSupportFragmentManager(), "confirmation");
            } else {
                startProfile();
            }
        } else {
            finish();
        }
    }

    /**
     * Starts the profile named by the intent; one that isn't stored reaches the service as null.
     */
    private void startProfile() {
        VpnProfileDataSource dataSource = new VpnProfileDataSource(this);
        dataSource.open();
        VpnProfile profile = dataSource.getVpnProfile(getIntent().getStringExtra(EXTRA_VPN_PROFILE_ID));
        dataSource.close();
        // The profile goes straight to the service: no VpnService.prepare consent prompt and no
        // password prompt for a profile without one, both of which the real activity handles
        // before starting.
        service.connect(profile);
        setResult(RESULT_OK, new Intent().putExtra("type", 1));
        finish();
    }

    /**
     * Asks whether the active connection is to be replaced by the requested profile.
     */
    public static class ConfirmationDialog extends DialogFragment {
        /**
         * The dialog's button handler: the positive button goes on with the pending start, any
         * other answer finishes the activity.
         */
        public static void onButtonClicked(ConfirmationDialog dialog, DialogInterface dialogInterface, int which) {
            VpnProfileControlActivity activity = (VpnProfileControlActivity) dialog.requireActivity();
            if (which == DialogInterface.BUTTON_POSITIVE) {
                activity.startProfile();
            } else {
                activity.finish();
            }
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    onButtonClicked(ConfirmationDialog.this, dialogInterface, which);
                }
            };
            return new AlertDialog.Builder(requireActivity())
                    .setMessage(R.string.vpn_replace_connection)
                    .setPositiveButton(android.R.string.ok, listener)
                    .setNegativeButton(android.R.string.cancel, listener)
                    .create();
        }

        @Override
        public void onCancel(DialogInterface dialogInterface) {
            super.onCancel(dialogInterface);
            onButtonClicked(this, dialogInterface, DialogInterface.BUTTON_NEGATIVE);
        }
    }
}
