/*
 * Builds the backend API interface once, lazily, and hands the same ApiLevel to every caller
 * through getInstance. The constructor reads the base URL through VPnClas.instance, so that
 * instance must exist before the first getInstance.
 */
package helpers;

import android.os.Handler;
import android.os.Looper;

import com.talbelio.guide.videochat.Data.ApiLevel;
import com.talbelio.guide.videochat.R;
import com.talbelio.guide.videochat.VPnClas;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * One Retrofit client for the app's backend. The base URL is the api_base_url setting, and
 * callbacks run on the main thread, because they touch views.
 */
public final class ApiClientProvider {
    private static ApiClientProvider instance;
    private final ApiLevel api;

    private ApiClientProvider() {
        Handler mainHandler = new Handler(Looper.getMainLooper());
        // Gson turns the JSON replies into objects, and posting each callback to a main-looper
        // Handler delivers the responses on the UI thread.
        api = new Retrofit.Builder()
                .baseUrl(VPnClas.instance.getString(R.string.api_base_url))
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(mainHandler::post)
                .build()
                .create(ApiLevel.class);
    }

    /**
     * Because the method is synchronized, two threads cannot both see null and build two clients.
     */
    public static synchronized ApiClientProvider getInstance() {
        if (instance == null) {
            instance = new ApiClientProvider();
        }
        return instance;
    }

    public ApiLevel getApi() {
        return api;
    }
}
