// Stand-in for the maker's retrofit client (com.vivalab): one Retrofit 2.9 + OkHttp 3.14 client built from ApiConfig
// (gateway host, common headers, the app's interceptors), Gson converter and RxJava2 call adapter.
package com.vivalab.vivalite.retrofit;

import com.vivalab.vivalite.retrofit.config.ApiConfig;

import io.reactivex.disposables.CompositeDisposable;

import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitClient {
    private static ApiConfig config = ApiConfig.getInstance();
    private static Retrofit retrofit;
    /** Calls under way; reset() drops them, so an answer to the old client is not delivered. */
    static final CompositeDisposable running = new CompositeDisposable();

    public static ApiConfig getConfig() {
        return config;
    }

    public static synchronized void init(ApiConfig apiConfig) {
        config = apiConfig;
        OkHttpClient.Builder http = new OkHttpClient.Builder().addInterceptor(chain -> {
            Request.Builder request = chain.request().newBuilder();
            for (Map.Entry<String, String> h : config.getHeaders().entrySet()) {
                if (h.getValue() != null) request.header(h.getKey(), h.getValue());
            }
            return chain.proceed(request.build());
        });
        for (Interceptor interceptor : config.getInterceptors()) {
            http.addInterceptor(interceptor);
        }
        retrofit = new Retrofit.Builder().baseUrl(config.getHost()).client(http.build())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create()).build();
    }

    /** Drops the client, the calls under way and the interceptors; the next init builds the client again. */
    public static synchronized void reset() {
        retrofit = null;
        running.clear();
        config.getInterceptors().clear();
    }

    public static synchronized <T> T create(Class<T> type) {
        T service = ApiServiceCache.get(type);
        if (service == null) {
            if (retrofit == null) init(config);
            service = retrofit.create(type);
            ApiServiceCache.put(type, service);
        }
        return service;
    }

    public static <T> T getService(Class<T> type) {
        return create(type);
    }

    public static <T> T getServiceInstance(Class<T> type) {
        return create(type);
    }
}
