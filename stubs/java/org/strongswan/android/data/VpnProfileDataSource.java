// Stand-in for strongSwan's Android VPN client (not served here): the store of VPN profiles. The
// profiles are kept in memory for the life of the process, one store shared by every instance.
package org.strongswan.android.data;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class VpnProfileDataSource {
    /**
     * Lost when the process ends; the real data source persists profiles in a database.
     */
    private static final Map<String, VpnProfile> PROFILES = new HashMap<>();

    public VpnProfileDataSource(Context context) {
    }

    // The in-memory store needs no opening or closing.
    public void open() {
    }

    public void close() {
    }

    public void insertProfile(VpnProfile profile) {
        synchronized (PROFILES) {
            PROFILES.put(profile.getUUID().toString(), profile);
        }
    }

    public void deleteAllVpnProfiles() {
        synchronized (PROFILES) {
            PROFILES.clear();
        }
    }

    /**
     * Null when no stored profile has this UUID.
     */
    public VpnProfile getVpnProfile(String uuid) {
        synchronized (PROFILES) {
            return PROFILES.get(uuid);
        }
    }
}
