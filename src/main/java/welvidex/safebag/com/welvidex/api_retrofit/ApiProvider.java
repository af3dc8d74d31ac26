package welvidex.safebag.com.welvidex.api_retrofit;

import android.os.Handler;
import android.os.Looper;

import com.safebag.welvidex.R;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import welvidex.safebag.com.welvidex.api.GSonHelper;
import welvidex.safebag.com.welvidex.utils.ApplicationWelviDex;

/**
 * Builds the one ApiService on first use. The base URL is the setting api_base_url unless
 * setBaseUrl gave another (tests point it at their stub server).
 */
public class ApiProvider {

    private static String baseUrl;
    private static ApiService api;

    public static ApiService getApi() {
        if (api == null) {
            // The token is read on each request: the first profile call stores a new one.
            OkHttpClient client = new OkHttpClient.Builder()
                    .addInterceptor(chain -> {
                        Request request = chain.request();
                        String securityToken = ApplicationWelviDex.getInstance().getSecurityToken();
                        if (securityToken != null) {
                            request = request.newBuilder().header("securityToken", securityToken).build();
                        }
                        return chain.proceed(request);
                    })
                    .build();
            // Retrofit posts callbacks to the main thread by itself only on Dalvik, so the
            // executor is given here.
            api = new Retrofit.Builder()
                    .baseUrl(getBaseUrl())
                    .client(client)
                    .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                    .addConverterFactory(GsonConverterFactory.create(GSonHelper.getGson()))
                    .build()
                    .create(ApiService.class);
        }
        return api;
    }

    /**
     * The base URL the service uses; full URLs under it (the flight schedules) start from it.
     */
    public static String getBaseUrl() {
        return baseUrl != null ? baseUrl : ApplicationWelviDex.getInstance().getString(R.string.api_base_url);
    }

    /**
     * The next getApi builds a new service on this URL (null goes back to the setting).
     */
    public static void setBaseUrl(String url) {
        baseUrl = url;
        api = null;
    }
}
