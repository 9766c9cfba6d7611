package com.dalveren.shpssdk;

import android.content.Context;
import android.util.Log;

import com.dalveren.shpssdk.device.RiskTokenManager;
import com.dalveren.shpssdk.device.SpsManager;
import com.dalveren.shpssdk.net.RequestManager;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * The security SDK's entry for the app: the builder starts it (SpsManager: collection, clock sync,
 * risk polling, the first risk token request to the builder's api host); the calls below answer
 * from its parts. Written from the callers in com.dalveren.foody.driver.security.SecuritySDK.
 */
public class SHPSSDK {
    public static final int STATUS_UNINIT = 0;
    public static final int STATUS_READY = 1;

    private static final SHPSSDK INSTANCE = new SHPSSDK();

    private volatile Builder config;
    private volatile int status = STATUS_UNINIT;

    public interface RiskTokenCallback {
        void onResult(String riskToken);
    }

    public static SHPSSDK getInstance() {
        return INSTANCE;
    }

    public boolean isInitialised() {
        return status == STATUS_READY && SpsManager.getInstance().isInitialized();
    }

    public int getStatus() {
        return status;
    }

    public List<SPSType> getRiskSync(Context context) {
        return SpsManager.getInstance().getTypes(context);
    }

    public String getRiskToken(Context context) {
        if (config == null) {
            return null;
        }
        return SpsManager.getInstance().getSdkToken(context);
    }

    /** Asks the server for a fresh token; the callback gets it, or null when the request failed. */
    public void getRiskTokenAsync(final Context context, final RiskTokenCallback callback, int timeoutMillis) {
        SpsManager.getInstance().requestRiskToken(context, new SPSRiskTokenCallback() {
            @Override
            public void onSuccess(String riskToken) {
                callback.onResult(riskToken);
            }

            @Override
            public void onFailure(int code, String message) {
                callback.onResult(null);
            }
        }, RiskTokenManager.ACTION_INIT);
    }

    public Map<String, String> requestDefense(String url, byte[] data) {
        Map<String, String> headers = new HashMap<>();
        Builder b = config;
        if (b == null) {
            return headers;
        }
        String timestamp = String.valueOf(System.currentTimeMillis());
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(ApiClient.key(), "HmacSHA256"));
            mac.update(url.getBytes(StandardCharsets.UTF_8));
            mac.update(timestamp.getBytes(StandardCharsets.UTF_8));
            if (data != null) {
                mac.update(data);
            }
            headers.put("x-sps-timestamp", timestamp);
            headers.put("x-sps-signature", toHex(mac.doFinal()));
        } catch (Exception e) {
            log(Log.ERROR, "requestDefense: " + e);
        }
        return headers;
    }

    /** Key exchange, first step: the payload for the server, keyed by the session id. */
    public String softTokenInit(String sessionId) {
        return config == null ? null : SpsManager.getInstance().hashOf(sessionId);
    }

    /** Key exchange, second step: keeps the server's seed for the user. */
    public boolean plantSeed(String uid, String sessionId, String seed) {
        return config != null && SpsManager.getInstance().verifySignature(uid, sessionId, seed);
    }

    /** The user's soft token from the seed planted for them (empty without one). */
    public String getSoftToken(String uid) {
        return config == null ? null : SpsManager.getInstance().hashString(uid);
    }

    private void log(int priority, String msg) {
        Builder b = config;
        if (b != null && b.callback != null) {
            b.callback.spsLog(priority, msg);
        }
    }

    private void start(Builder builder) {
        config = builder;
        ApiClient.setAppId(String.valueOf(builder.appId));
        RequestManager.getInstance().setBaseUrl(builder.api);
        SpsManager.InitParams params = new SpsManager.InitParams();
        params.context = builder.context;
        params.enableRisk = builder.poll;
        params.debug = builder.toggle;
        params.callback = builder.callback;
        params.appId = String.valueOf(builder.appId);
        boolean ready = SpsManager.getInstance().init(params);
        status = ready ? STATUS_READY : STATUS_UNINIT;
        log(Log.INFO, "init api=" + builder.api + " appId=" + builder.appId + " poll=" + builder.poll + " ready=" + ready);
        if (builder.callback != null) {
            builder.callback.isReady(ready);
        }
    }

    private static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte x : bytes) {
            sb.append(String.format("%02x", x));
        }
        return sb.toString();
    }

    public static class Builder {
        private final Context context;
        private boolean poll;
        private String api;
        private int appId;
        private SPSCallback callback;
        private boolean toggle;

        public Builder(Context context) {
            this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }

        public Builder poll(boolean poll) {
            this.poll = poll;
            return this;
        }

        public Builder api(String api) {
            this.api = api;
            return this;
        }

        public Builder appId(int appId) {
            this.appId = appId;
            return this;
        }

        public Builder callback(SPSCallback callback) {
            this.callback = callback;
            return this;
        }

        public Builder toggle(boolean toggle) {
            this.toggle = toggle;
            return this;
        }

        public SHPSSDK build() {
            INSTANCE.start(this);
            return INSTANCE;
        }
    }
}
