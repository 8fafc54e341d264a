// Stand-in for strongSwan's Android VPN client (not served here): the listener for traffic speeds.
// The stand-in makes no tunnel, so nothing reports speeds to it by itself.
package org.strongswan.android.utils.traffic;

public interface ITrafficSpeedListener {
    void onTrafficSpeedMeasured(double uploadSpeed, double downloadSpeed, long uploadBytes, long downloadBytes);
}
