/*
 * Builds an OkHttp request from an HttpCall, sends it asynchronously and passes the body text to
 * onResponse, which subclasses override. execute returns at once; OkHttp's callback runs on its
 * own thread, and deliver posts the result to the main looper. Failures and unreadable bodies both
 * end as "", so onResponse cannot tell them from an empty answer.
 */
package com.fenriza.cloud.http;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import timber.log.Timber;

/**
 * Runs an HttpCall in the background and hands the answer's body to onResponse on the main
 * thread, so an override may change views. A request that gets no answer hands "" instead.
 * Params with a null value are left out, as Requst does.
 */
public class HttpRequest {

    private static OkHttpClient client = null;

    /**
     * Built on the first request and then shared by every HttpRequest; synchronized keeps two
     * threads from each building one. Connecting and reading each time out after 15 seconds.
     */
    private static synchronized OkHttpClient client() {
        if (client == null) {
            client = new OkHttpClient.Builder()
                    .connectTimeout(15000L, TimeUnit.MILLISECONDS)
                    .readTimeout(15000L, TimeUnit.MILLISECONDS)
                    .build();
        }
        return client;
    }

    /**
     * Bound to the main looper when the object is made, so an HttpRequest created on any thread
     * still delivers on the main one.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public void execute(HttpCall httpCall) {
        Map<String, String> params = httpCall.getParams();
        Request.Builder builder = new Request.Builder();
        if (httpCall.getMethodtype() == HttpCall.METHOD_POST) {
            FormBody.Builder form = new FormBody.Builder();
            if (params != null) {
                for (Map.Entry<String, String> e : params.entrySet()) {
                    if (e.getValue() != null) form.add(e.getKey(), e.getValue());
                }
            }
            builder.url(httpCall.getUrl()).post(form.build());
        } else {
            // HttpUrl.get throws IllegalArgumentException for an address that is not a valid http
            // or https URL. In the POST branch, builder.url does the same.
            HttpUrl.Builder url = HttpUrl.get(httpCall.getUrl()).newBuilder();
            if (params != null) {
                for (Map.Entry<String, String> e : params.entrySet()) {
                    // Keys and values are encoded and appended to any query already in the
                    // address: "…?a=1" with {b:"2"} becomes "…?a=1&b=2".
                    if (e.getValue() != null) url.addQueryParameter(e.getKey(), e.getValue());
                }
            }
            builder.url(url.build()).get();
        }
        client().newCall(builder.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Timber.e(e, "request failed: %s", call.request().url());
                deliver("");
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) {
                // A non-2xx status still arrives here and its body is delivered like any other;
                // only transport failures reach onFailure.
                String body = "";
                try {
                    body = response.body().string();
                } catch (IOException e) {
                    Timber.e(e, "reading failed: %s", call.request().url());
                } finally {
                    // Closing in finally releases the connection whether reading succeeded or not.
                    response.close();
                }
                deliver(body);
            }
        });
    }

    private void deliver(final String response) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                onResponse(response);
            }
        });
    }

    /**
     * Called on the main thread with the answer's body ("" when none came).
     */
    public void onResponse(String response) {
    }
}
