/*
 * Hands out Retrofit services for two hosts, comics and pay, and reads each base URL again on
 * every call, so a changed system property takes effect on the next request. The comics Retrofit
 * and the pay service are cached and rebuilt only when their URL setting differs from the one they
 * were built with. Both methods are synchronized, so callers on different threads share a single
 * rebuild.
 */
package app.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.torvavel.photoart.comics.MainApplication;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The web API client. Its hosts are settings: the system properties app.api.base_url (comics) and
 * app.pay.base_url (pay), else the strings api_base_url and pay_base_url.
 */
public final class ApiClient {
    public static final ApiClient instance = new ApiClient();

    private Retrofit apiRetrofit;
    private PayApi payApi;
    private String payBaseUrl;

    public static ApiClient getInstance(Context context) {
        return instance;
    }

    private static Retrofit build(String baseUrl) {
        // Retrofit callbacks are posted to the main thread, so callers may touch views inside
        // them.
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .callbackExecutor(command -> new Handler(Looper.getMainLooper()).post(command))
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }

    private static String setting(String property, int defaultRes) {
        // A system property set at run time wins over the bundled string resource.
        String value = System.getProperty(property);
        return value != null ? value : MainApplication.getInstance().getString(defaultRes);
    }

    public synchronized <T> T createService(Class<T> service) {
        String baseUrl = setting("app.api.base_url", R.string.api_base_url);
        // Compares against the URL this Retrofit holds: a changed setting builds a new Retrofit,
        // and an unchanged one is reused.
        if (apiRetrofit == null || !apiRetrofit.baseUrl().toString().equals(baseUrl)) {
            apiRetrofit = build(baseUrl);
        }
        return apiRetrofit.create(service);
    }

    public synchronized PayApi getPayApi() {
        String baseUrl = setting("app.pay.base_url", R.string.pay_base_url);
        // Unlike the comics side, the pay side compares against the raw setting string it stored.
        if (payApi == null || !baseUrl.equals(payBaseUrl)) {
            payApi = build(baseUrl).create(PayApi.class);
            payBaseUrl = baseUrl;
        }
        return payApi;
    }
}
