// Stand-in for strongSwan's Android VPN client (not served here): a VPN profile, the settings the
// app fills in. Each new profile gets a random UUID, by which the control activity finds it.
package org.strongswan.android.data;

import java.util.SortedSet;
import java.util.UUID;

public class VpnProfile {
    private final UUID uuid = UUID.randomUUID();
    private String name;
    private String gateway;
    private VpnType vpnType;
    private String username;
    private String password;
    private String certificateAlias;
    private String remoteId;
    private String localId;
    private Integer mtu;
    private Integer port;
    private Integer natKeepAlive;
    private Integer flags;
    private String includedSubnets;
    private String excludedSubnets;
    private Integer splitTunneling;
    private SelectedAppsHandling selectedAppsHandling;
    private SortedSet<String> selectedApps;
    private String ikeProposal;
    private String espProposal;
    private String dnsServers;

    public UUID getUUID() {
        return uuid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getGateway() {
        return gateway;
    }

    public void setGateway(String gateway) {
        this.gateway = gateway;
    }

    /**
     * This and most later setters only store their value, since the stub has no getter to read it
     * back. strongSwan's profile has getters for these settings.
     */
    public void setVpnType(VpnType vpnType) {
        this.vpnType = vpnType;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setCertificateAlias(String certificateAlias) {
        this.certificateAlias = certificateAlias;
    }

    public void setRemoteId(String remoteId) {
        this.remoteId = remoteId;
    }

    public void setLocalId(String localId) {
        this.localId = localId;
    }

    public void setMTU(Integer mtu) {
        this.mtu = mtu;
    }

    public void setPort(Integer port) {
        this.port = port;
    }

    public void setNATKeepAlive(Integer natKeepAlive) {
        this.natKeepAlive = natKeepAlive;
    }

    public void setFlags(Integer flags) {
        this.flags = flags;
    }

    public void setIncludedSubnets(String includedSubnets) {
        this.includedSubnets = includedSubnets;
    }

    public void setExcludedSubnets(String excludedSubnets) {
        this.excludedSubnets = excludedSubnets;
    }

    public void setSplitTunneling(Integer splitTunneling) {
        this.splitTunneling = splitTunneling;
    }

    public void setSelectedAppsHandling(SelectedAppsHandling selectedAppsHandling) {
        this.selectedAppsHandling = selectedAppsHandling;
    }

    public void setSelectedApps(SortedSet<String> selectedApps) {
        this.selectedApps = selectedApps;
    }

    public void setIkeProposal(String ikeProposal) {
        this.ikeProposal = ikeProposal;
    }

    public void setEspProposal(String espProposal) {
        this.espProposal = espProposal;
    }

    public void setDnsServers(String dnsServers) {
        this.dnsServers = dnsServers;
    }

    /**
     * What the selected apps are: not used, kept out of the tunnel, or the only ones in it.
     */
    public enum SelectedAppsHandling {
        SELECTED_APPS_DISABLE,
        SELECTED_APPS_EXCLUDE,
        SELECTED_APPS_ONLY
    }
}
