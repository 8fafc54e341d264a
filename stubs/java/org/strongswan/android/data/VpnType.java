// Stand-in for strongSwan's Android VPN client (not served here): the VPN types and the features
// each one needs.
package org.strongswan.android.data;

import java.util.Arrays;
import java.util.List;

public enum VpnType {
    IKEV2_EAP(VpnTypeFeature.USER_PASS),
    IKEV2_CERT(VpnTypeFeature.CERTIFICATE),
    IKEV2_CERT_EAP(VpnTypeFeature.USER_PASS, VpnTypeFeature.CERTIFICATE);

    private final List<VpnTypeFeature> features;

    VpnType(VpnTypeFeature... features) {
        this.features = Arrays.asList(features);
    }

    public boolean has(VpnTypeFeature feature) {
        return features.contains(feature);
    }

    public enum VpnTypeFeature {
        USER_PASS,
        CERTIFICATE
    }
}
