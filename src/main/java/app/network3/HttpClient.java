/*
 * Wraps one OkHttpClient built at construction with 60-second connect, read and write timeouts,
 * and keeps the Context it was given; configure runs with that context right after the client is
 * built.
 */
package app.network3;

import android.content.Context;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class HttpClient {

    public Context context;
    public OkHttpClient client;

    public HttpClient(Context context) {
        this.context = context;
        client = new OkHttpClient.Builder()
                .connectTimeout(60, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                .build();
        configure(context);
    }

    public final void configure(Context context) {
    }

    public void send(int method, String path, String content, ResponseCallback2 callback) {
    }
}
