package app.ads.listeners;

import com.talbelio.guide.videochat.Activities.ServerAct;
import com.talbelio.guide.videochat.Data.VpnDataModel;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ServerListCallback implements Callback<VpnDataModel> {
    private final ServerAct activity;

    @Override
    public void onResponse(Call<VpnDataModel> apiCall, Response<VpnDataModel> apiResponse) {
        try {
            // The loading dialog is dismissed on every path except the failure of a cancelled
            // call.
            if (apiResponse.isSuccessful()) {
                activity.loadingDialog.hideLoading();
                VpnDataModel response = apiResponse.body();
                // The list is replaced only when resCode is 1. Otherwise the current servers stay
                // as they are.
                if (response != null && response.getResCode() == 1) {
                    activity.servers.clear();
                    activity.servers.addAll(apiResponse.body().getServerList());
                    // Connected flags are refreshed before the adapter is notified, so the new
                    // rows show them.
                    activity.refreshConnectedFlags();
                    activity.serverAdapper.refresh();
                }
                return;
            }
            activity.loadingDialog.hideLoading();
        } catch (Exception e) {
            activity.loadingDialog.hideLoading();
        }
    }

    @Override
    public void onFailure(Call<VpnDataModel> apiCall, Throwable throwable) {
        if (!apiCall.isCanceled()) {
            throwable.printStackTrace();
            activity.loadingDialog.hideLoading();
        }
    }

    public ServerListCallback(ServerAct activity) {
        this.activity = activity;
    }
}
