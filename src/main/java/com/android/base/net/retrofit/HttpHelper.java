/*
 * Supplies Retrofit service proxies for the app server from a single shared instance. All services
 * use one OkHttpClient (10 s connect, 20 s read timeout), Gson for JSON and the RxJava 2 call
 * adapter. getService resolves the base URL on every call and keeps the last Retrofit until that
 * URL string differs.
 */
package com.android.base.net.retrofit;

import com.android.base.util.AppUtil;
import com.dalsatec.doctor.R;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit for the app server. The base URL is the System property {@code server.url}, else the string resource
 * {@code server_url}; a changed setting builds a new client.
 */
public class HttpHelper {
    private static final HttpHelper INSTANCE = new HttpHelper();
    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS).readTimeout(20, TimeUnit.SECONDS).build();
    private Retrofit retrofit;

    public static HttpHelper getInstance() { return INSTANCE; }

    public static String baseUrl() {
        String url = System.getProperty("server.url");
        return url != null && !url.isEmpty() ? url : AppUtil.getApp().getString(R.string.server_url);
    }

    /**
     * Synchronized because the cached Retrofit is checked and replaced here, so two threads asking
     * with the same URL build it only once.
     */
    public synchronized <T> T getService(Class<T> service) {
        String url = baseUrl();
        if (retrofit == null || !retrofit.baseUrl().toString().equals(url)) {
            retrofit = new Retrofit.Builder().baseUrl(url).client(client)
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build();
        }
        return retrofit.create(service);
    }
}
