package unnamed;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * One Retrofit client for the grievance back end. The system property "ghmc.server" points it,
 * and HttpRequest's register URL, at another server; its default is the real back end.
 */
public class ApiClient {
    public static final String DEFAULT_BASE_URL = "https://citizen-portal.example/IntegratedCitizen/services/Grievance/";

    public static String baseUrl() {
        return System.getProperty("ghmc.server", DEFAULT_BASE_URL);
    }

    public static Retrofit getClient() {
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        return new Retrofit.Builder()
                .baseUrl(baseUrl())
                .addConverterFactory(GsonConverterFactory.create())
                // Callbacks touch views, so they run on the main thread as on Android.
                .callbackExecutor(new Executor() {
                    @Override
                    public void execute(Runnable command) {
                        mainHandler.post(command);
                    }
                })
                .build();
    }
}
