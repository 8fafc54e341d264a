package app.ads.listeners;

import com.talbelio.guide.videochat.Activities.SplashActivity;
import com.talbelio.guide.videochat.Data.SplassDataClass;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Callback for the splash data API call.
 */
public final class SplashDataCallback implements Callback<SplassDataClass> {

    private final SplashActivity activity;

    public SplashDataCallback(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Call<SplassDataClass> apiCall, Response<SplassDataClass> apiResp) {
        try {
            if (apiResp.isSuccessful() && apiResp.body() != null) {
                // Code 1 applies the received data. Any other code uses the fallback with true,
                // while an error or an empty body passes false.
                if (apiResp.body().getApiCode() == 1) {
                    SplashActivity.applySplashData(activity, apiResp.body());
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
    public void onFailure(Call<SplassDataClass> call, Throwable throwable) {
        // A cancelled call is ignored and leaves the splash as it is.
        if (!call.isCanceled()) {
            throwable.printStackTrace();
            SplashActivity.applyFallbackConfig(activity, false);
        }
    }
}
