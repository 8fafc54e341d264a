package app.ads.listeners;

import com.talbelio.guide.videochat.Activities.ServerAct;
import com.talbelio.guide.videochat.Data.VpnDataModel;

import api.ApiCall;
import api.ApiCallback;
import api.ApiResponse;

public class ServerListCallback implements ApiCallback<VpnDataModel> {
    private final ServerAct activity;

    @Override
    public void onResponse(ApiCall<VpnDataModel> apiCall, ApiResponse<VpnDataModel> apiResponse) {
        try {
            // The loading dialog is dismissed on every path except the failure of a cancelled
            // call.
            if (apiResponse.isSuccessful()) {
                activity.loadingDialog.dismiss();
                VpnDataModel response = apiResponse.body;
                // The list is replaced only when resCode is 1. Otherwise the current servers stay
                // as they are.
                if (response != null && response.getResCode() == 1) {
                    activity.servers.clear();
                    activity.servers.addAll(apiResponse.body.getServerList());
                    // Connected flags are refreshed before the adapter is notified, so the new
                    // rows show them.
                    activity.refreshConnectedFlags();
                    activity.serverAdapter.notifyDataChanged();
                }
                return;
            }
            activity.loadingDialog.dismiss();
        } catch (Exception e) {
            activity.loadingDialog.dismiss();
        }
    }

    @Override
    public void onFailure(ApiCall<VpnDataModel> apiCall, Throwable th) {
        if (!apiCall.isCanceled()) {
            th.printStackTrace();
            activity.loadingDialog.dismiss();
        }
    }

    public ServerListCallback(ServerAct activity) {
        this.activity = activity;
    }
}
