package app.ads.listeners;

import com.talbelio.guide.videochat.Activities.SplashActivity;
import com.talbelio.guide.videochat.Data.SplassDataClass;

import api.ApiCall;
import api.ApiCallback;
import api.ApiResponse;

/**
 * Callback for the splash data API call.
 */
public final class SplashDataCallback implements ApiCallback<SplassDataClass> {

    private final SplashActivity activity;

    public SplashDataCallback(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(ApiCall<SplassDataClass> apiCall, ApiResponse<SplassDataClass> apiResp) {
        try {
            if (apiResp.isSuccessful() && apiResp.body != null) {
                // Code 1 applies the received data. Any other code uses the fallback with true,
                // while an error or an empty body passes false.
                if (apiResp.body.getApiCode() == 1) {
                    SplashActivity.applySplashData(activity, apiResp.body);
                } else {
                    SplashActivity.applyFallbackConfig(activity, true);
                }
            } else {
                SplashActivity.applyFallbackConfig(activity, false);
            }
        } catch (Exception e) {
            SplashActivity.applyFallbackConfig(activity, false);
        }
    }

    @Override
    public void onFailure(ApiCall<SplassDataClass> call, Throwable th) {
        // A cancelled call is ignored and leaves the splash as it is.
        if (!call.isCanceled()) {
            th.printStackTrace();
            SplashActivity.applyFallbackConfig(activity, false);
        }
    }
}
