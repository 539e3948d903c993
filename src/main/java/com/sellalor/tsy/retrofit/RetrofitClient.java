/*
 * Builds one shared Retrofit instance on first use and hands out service proxies from it, with
 * 15-second OkHttp connect and read limits, Gson for JSON and RxJava 2 return types allowed.
 */
package com.sellalor.tsy.retrofit;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The payment server's Retrofit client. Callbacks run on the main thread.
 */
public class RetrofitClient {
    public static final String BASE_URL = "https://pay.example/";
    /**
     * Created lazily by getService, then reused.
     */
    private static Retrofit retrofit;

    /**
     * synchronized, so two first calls cannot build two instances.
     */
    public static synchronized <T> T getService(Class<T> service) {
        if (retrofit == null) {
            final Handler handler = new Handler(Looper.getMainLooper());
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(15, TimeUnit.SECONDS)
                    .build();
            retrofit = new Retrofit.Builder()
                    .baseUrl(BASE_URL)
                    .client(client)
                    .callbackExecutor(handler::post)
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build();
        }
        // Each call makes a new proxy over the shared instance.
        return retrofit.create(service);
    }
}
