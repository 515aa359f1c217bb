/*
 * Lazily builds one Retrofit instance shared by every API wrapper and hands out service proxies
 * from it.
 */
package com.fenriza.cloud.http;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import timber.log.Timber;

public class RetrofitApi {

    private static Retrofit retrofit = null;

    private static void init() {
        // create tests for null without locking, so the test is repeated inside the lock to stop
        // two first callers from each building a client.
        synchronized (RetrofitApi.class) {
            if (retrofit == null) {
                Timber.e(" ===== Retrofit Init   ======");
                HttpLoggingInterceptor intc = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
                    @Override
                    public void log(String message) {
                        Timber.d(message);
                    }
                });
                // 设置Log 级别
                intc.setLevel(HttpLoggingInterceptor.Level.BODY);

                // Connect and read both time out after 15000 ms, that is 15 seconds; the
                // interceptor at BODY level writes full request and response bodies through Timber
                // at debug level.
                OkHttpClient okhttp = new OkHttpClient.Builder()
                        .addInterceptor(intc)
                        .connectTimeout(15000L, TimeUnit.MILLISECONDS) //设置 连接超时时间
                        .readTimeout(15000L, TimeUnit.MILLISECONDS) //设置 请求超时时间
                        .build();

                // 添加OkHttp网络框架
                retrofit = new Retrofit.Builder()
                        .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                        .addConverterFactory(GsonConverterFactory.create())
                        .baseUrl("http://api.videocloud.example/")
                        .client(okhttp)
                        .validateEagerly(true).build();
            }
        }
    }

    /**
     * With validateEagerly set, creating a proxy checks every method annotation of the given
     * interface at once, so a malformed endpoint fails here rather than on its first call.
     */
    public static <T> T create(final Class<T> service) {
        if (retrofit == null) init();
        return retrofit.create(service);
    }
}
