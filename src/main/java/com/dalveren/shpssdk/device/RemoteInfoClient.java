package com.dalveren.shpssdk.device;

import android.content.Context;

import com.dalveren.shpssdk.device.config.RemoteConfig;

/**
 * Reads the risk token this install holds (the one the server gave last, kept by RemoteConfig)
 * on the SDK's worker and hands it to the callback (empty when there is none yet).
 */
public final class RemoteInfoClient {
    public interface ResultCallback {
        void onResult(String token);
    }

    private RemoteInfoClient() {
    }

    public static void fetch(Context context, ResultCallback callback) {
        if (callback == null) {
            return;
        }
        if (!TaskScheduler.post(() -> callback.onResult(RemoteConfig.getInstance().getUsableToken()))) {
            callback.onResult("");
        }
    }
}
