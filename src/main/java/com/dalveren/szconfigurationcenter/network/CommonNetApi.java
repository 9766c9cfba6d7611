package com.dalveren.szconfigurationcenter.network;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * The configuration center's HTTP client: fetch GETs a URL on OkHttp's threads and hands the body to
 * the callback (null and false when the request fails or the server answers an error).
 */
public class CommonNetApi {
    private static final CommonNetApi INSTANCE = new CommonNetApi();

    private final OkHttpClient client = new OkHttpClient();

    public static CommonNetApi getInstance() {
        return INSTANCE;
    }

    public void fetch(String url, final CommonNetworkCallback callback) {
        client.newCall(new Request.Builder().url(url).get().build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onResponse(null, false);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try (ResponseBody body = response.body()) {
                    if (response.isSuccessful() && body != null) {
                        String text;
                        try {
                            text = body.string();
                        } catch (IOException e) {
                            callback.onResponse(null, false);
                            return;
                        }
                        callback.onResponse(text, true);
                    } else {
                        callback.onResponse(null, false);
                    }
                }
            }
        });
    }
}
