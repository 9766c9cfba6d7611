package com.dalveren.shpssdk.device;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;

import com.dalveren.shpssdk.ApiClient;
import com.dalveren.shpssdk.SPSRiskTokenCallback;
import com.dalveren.shpssdk.callback.StatusCallback;
import com.dalveren.shpssdk.collector.DeviceInfoCollector;
import com.dalveren.shpssdk.collector.RiskTokenFetchTask;
import com.dalveren.shpssdk.collector.RiskTokenRequestTask;
import com.dalveren.shpssdk.data.RiskTokenSession;
import com.dalveren.shpssdk.device.collect.Collector;
import com.dalveren.shpssdk.device.config.RemoteConfig;

import java.util.UUID;

/**
 * The risk token's side of the SDK: runs the collectors, asks the server for a token with what
 * they found (RiskTokenRequestTask) and answers the token it holds. Its worker thread also
 * carries the sensor and location listeners.
 */
public final class RiskTokenManager {
    private static volatile RiskTokenManager instance;

    /** The scene of the token request the SDK makes when it starts. */
    public static final int ACTION_INIT = 0;

    private final HandlerThread thread;
    private final Handler handler;

    private RiskTokenManager() {
        thread = new HandlerThread("sps-worker");
        thread.start();
        handler = new Handler(thread.getLooper());
    }

    public static RiskTokenManager getInstance() {
        if (instance == null) {
            synchronized (RiskTokenManager.class) {
                if (instance == null) {
                    instance = new RiskTokenManager();
                }
            }
        }
        return instance;
    }

    public Looper getLooper() {
        return thread.getLooper();
    }

    public Handler getNetHandler() {
        return handler;
    }

    public void postRunnable(Runnable runnable) {
        handler.post(runnable);
    }

    public String getSdkVersion() {
        return NativeBridge.getVersion();
    }

    /** The token the server gave this install, else the one the core derives for it. */
    public String getSafeToken() {
        String token = RemoteConfig.getInstance().getUsableToken();
        return TextUtils.isEmpty(token) ? ApiClient.getLocalToken(AppContextHolder.getInstance().getContext()) : token;
    }

    /** One token serves every policy; v2 callers get it bound to the policy id by the core. */
    public String getTokenWithFlag(String policyId, boolean v2) {
        String token = getSafeToken();
        if (!v2 || TextUtils.isEmpty(policyId) || TextUtils.isEmpty(token)) {
            return token;
        }
        return ApiClient.queryNativeApi(58, token + ":" + policyId).message;
    }

    /** The install's id: kept once made. */
    public String getDeviceId() {
        RemoteConfig config = RemoteConfig.getInstance();
        String id = config.getCustomId();
        if (TextUtils.isEmpty(id)) {
            id = UUID.randomUUID().toString();
            config.setCustomId(id);
        }
        return id;
    }

    public String decryptString(String source) {
        return ApiClient.decryptString(source);
    }

    public byte[] encryptBytes(byte[] params, boolean apmToken) {
        return ApiClient.encryptBytes(params, apmToken);
    }

    /** Runs the collectors, then asks the server for a token. */
    public void start() {
        TaskScheduler.post(() -> {
            for (Collector collector : new Collector[]{new DeviceInfoCollector(true), new RiskTokenFetchTask()}) {
                try {
                    collector.getResult();
                } catch (Throwable t) {
                    Logger2.logError(t);
                }
            }
            new RiskTokenRequestTask(ACTION_INIT, null).getResult();
        });
    }

    /** Asks the server for a token for this action; the callback (held weakly) gets the outcome. */
    public void fetchToken(SPSRiskTokenCallback callback, int action) {
        final RiskTokenSession session = new RiskTokenSession(callback, 0);
        boolean posted = TaskScheduler.post(() -> new RiskTokenRequestTask(action, new StatusCallback() {
            @Override
            public void onStatus(int event, String message) {
            }

            @Override
            public void onComplete() {
            }

            @Override
            public void onError(String message) {
            }

            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(String result) {
                SPSRiskTokenCallback cb = session.getCallback();
                if (cb != null) {
                    cb.onSuccess(result);
                }
            }

            @Override
            public void onFailure(int code, String message) {
                SPSRiskTokenCallback cb = session.getCallback();
                if (cb != null) {
                    cb.onFailure(code, message);
                }
            }
        }).getResult());
        if (!posted && callback != null) {
            callback.onFailure(-1, "not posted");
        }
    }
}
