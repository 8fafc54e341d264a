// Stand-in for strongSwan's Android VPN client (not served here): the service that holds the VPN
// state. It makes no tunnel: the control activity drives it, and it tells its listeners of each
// change on the main thread.
package org.strongswan.android.logic;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.preference.PreferenceManager;

import androidx.annotation.StringRes;

import com.talbelio.guide.videochat.R;

import java.util.ArrayList;
import java.util.List;

import org.strongswan.android.data.VpnProfile;
import org.strongswan.android.utils.traffic.ITrafficSpeedListener;

public class VpnStateService extends Service {
    private final IBinder binder = new LocalBinder();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<VpnStateListener> listeners = new ArrayList<>();
    private State state = State.DISABLED;
    private ErrorState errorState = ErrorState.NO_ERROR;
    private VpnProfile profile;
    private long connectionID;

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    public void registerListener(VpnStateListener listener) {
        listeners.add(listener);
    }

    // No traffic passes through the stand-in, so only the state listener is kept.
    public void registerListener(VpnStateListener listener, ITrafficSpeedListener trafficListener) {
        listeners.add(listener);
    }

    public void unregisterListener(VpnStateListener listener) {
        listeners.remove(listener);
    }

    public void unregisterListener(VpnStateListener listener, ITrafficSpeedListener trafficListener) {
        listeners.remove(listener);
    }

    public long getConnectionID() {
        return connectionID;
    }

    public VpnProfile getProfile() {
        return profile;
    }

    public State getState() {
        return state;
    }

    public ErrorState getErrorState() {
        return errorState;
    }

    // The stand-in never retries a failed connection, so no retry is pending.
    public int getRetryIn() {
        return 0;
    }

    public int getRetryTimeout() {
        return 0;
    }

    @StringRes
    public int getErrorText() {
        return errorState == ErrorState.LOOKUP_FAILED ? R.string.error_lookup_failed : R.string.error_generic;
    }

    /**
     * Called on the main thread. A missing profile or one without a gateway ends in an error
     * state; otherwise the state goes CONNECTING, then CONNECTED on the main looper.
     */
    public void connect(VpnProfile newProfile) {
        connectionID++;
        profile = newProfile;
        if (newProfile == null) {
            fail(ErrorState.GENERIC_ERROR);
            return;
        }
        // A non-empty gateway is never resolved here, so a host that does not exist still
        // connects; the real service reports LOOKUP_FAILED when the gateway address cannot be
        // found.
        if (newProfile.getGateway() == null || newProfile.getGateway().isEmpty()) {
            fail(ErrorState.LOOKUP_FAILED);
            return;
        }
        errorState = ErrorState.NO_ERROR;
        setState(State.CONNECTING);
        final long id = connectionID;
        // CONNECTED follows after one main-looper turn with no network exchange; the real service
        // gets there only once the IKE negotiation succeeds.
        handler.post(new Runnable() {
            @Override
            public void run() {
                // A later connect or disconnect replaces this connection.
                if (connectionID == id && state == State.CONNECTING) {
                    PreferenceManager.getDefaultSharedPreferences(VpnStateService.this).edit()
                            .putLong("chronometerBaseTime", System.currentTimeMillis()).apply();
                    setState(State.CONNECTED);
                }
            }
        });
    }

    /**
     * Called on the main thread: DISCONNECTING, then DISABLED with no profile.
     */
    public void disconnect() {
        connectionID++;
        errorState = ErrorState.NO_ERROR;
        setState(State.DISCONNECTING);
        profile = null;
        clearBaseTime();
        // DISABLED follows in the same call; the real service stays DISCONNECTING until the tunnel
        // is torn down.
        setState(State.DISABLED);
    }

    private void fail(ErrorState error) {
        errorState = error;
        clearBaseTime();
        setState(State.DISABLED);
    }

    private void clearBaseTime() {
        PreferenceManager.getDefaultSharedPreferences(this).edit().remove("chronometerBaseTime").apply();
    }

    private void setState(State newState) {
        state = newState;
        // A copy, as a listener may unregister while it is told.
        for (VpnStateListener listener : new ArrayList<>(listeners)) {
            listener.stateChanged();
        }
    }

    public enum State {
        DISABLED,
        CONNECTING,
        CONNECTED,
        DISCONNECTING
    }

    public enum ErrorState {
        NO_ERROR,
        LOOKUP_FAILED,
        GENERIC_ERROR
    }

    public interface VpnStateListener {
        void stateChanged();
    }

    public class LocalBinder extends Binder {
        public VpnStateService getService() {
            return VpnStateService.this;
        }
    }
}
