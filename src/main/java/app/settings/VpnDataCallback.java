/*
 * Retrofit callback for the server-list request. On a successful response with resCode 1, it seeds
 * the saved VPN settings from the first server, but only when no user name and no password are
 * stored yet. It then asks the fragment to refresh its UI.
 */
package app.settings;

import com.talbelio.guide.videochat.Data.VpnDataModel;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import org.jetbrains.annotations.NotNull;

public final class VpnDataCallback implements Callback<VpnDataModel> {
	public final VpnStatusFragment vpnFragment;
	public VpnDataCallback(@NotNull final VpnStatusFragment vpnFragment) {
		this.vpnFragment = vpnFragment;
	}

	@Override
	public void onFailure(@NotNull final Call<VpnDataModel> call, @NotNull final Throwable t) {

		// Cancelled calls fail silently; other failures are only printed, and the UI is not
		// refreshed.
		if (!call.isCanceled()) {
			t.printStackTrace();
		}
	}

	@Override
	public void onResponse(
			@NotNull final Call<VpnDataModel> call,
			@NotNull final Response<VpnDataModel> response
	) {
		// Any exception from reading the body or the preferences is printed and swallowed, which
		// also skips updateUi.
		try {
			if (response.isSuccessful()) {
				if (response.body() != null && response.body().getResCode() == 1) {
					// The fragment's defaultPrefs must already be set when the response arrives.
					final String vpn_user_name = vpnFragment.defaultPrefs.getString("vpn_user_name", "");
					String vpn_password = vpnFragment.defaultPrefs.getString("vpn_password", "");
					// A single stored value, either the name or the password, blocks all six
					// writes. An empty server list also skips seeding but still refreshes the UI.
					if (vpn_user_name.isEmpty() && vpn_password.isEmpty() && response.body().getServerList().size() > 0) {
						// Each key gets its own edit and apply. apply updates the in-memory values
						// at once and writes to disk later, so updateUi already sees the new
						// entries.
						vpnFragment.defaultPrefs.edit().putString("vpn_user_name", response.body().getServerList().get(0).getVpUsername()).apply();
						vpnFragment.defaultPrefs.edit().putString("vpn_password", response.body().getServerList().get(0).getVpPassword()).apply();
						vpnFragment.defaultPrefs.edit().putString("vpn_country", response.body().getServerList().get(0).getVpCountry()).apply();
						vpnFragment.defaultPrefs.edit().putString("vpn_gateway", response.body().getServerList().get(0).getVpServer()).apply();
						vpnFragment.defaultPrefs.edit().putString("vpn_country_flage", response.body().getServerList().get(0).getVpFlag()).apply();
						vpnFragment.defaultPrefs.edit().putString("vpn_remark", response.body().getServerList().get(0).getVpRemark()).apply();
					}
					// Runs for every resCode 1 response, whether or not seeding happened.
					vpnFragment.updateUi();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
