// Stand-in for the security SDK's native core (its risk token, request signatures and soft token
// come from a native library that can't load on the JVM): builds from the app's settings, derives
// a per-install risk token, signs requests with HMAC-SHA256 and checks the few risk signs the JVM
// can see. Written from the callers in com.dalveren.foody.driver.security.SecuritySDK.
package com.dalveren.shpssdk;

import android.content.Context;
import android.os.Build;
import android.os.Debug;
import android.provider.Settings;
import android.util.Log;

import com.dalveren.shpssdk.device.OtpGenerator;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class SHPSSDK {
    public static final int STATUS_UNINIT = 0;
    public static final int STATUS_READY = 1;

    private static final SHPSSDK INSTANCE = new SHPSSDK();

    private volatile Builder config;
    private volatile int status = STATUS_UNINIT;
    private final Map<String, String> seeds = new ConcurrentHashMap<>();

    public interface RiskTokenCallback {
        void onResult(String riskToken);
    }

    public static SHPSSDK getInstance() {
        return INSTANCE;
    }

    public boolean isInitialised() {
        return status == STATUS_READY;
    }

    public int getStatus() {
        return status;
    }

    public List<SPSType> getRiskSync(Context context) {
        List<SPSType> risks = new ArrayList<>();
        if (Build.TAGS != null && Build.TAGS.contains("test-keys")) {
            risks.add(SPSType.ROOT);
        }
        String fingerprint = String.valueOf(Build.FINGERPRINT);
        if (fingerprint.startsWith("generic") || fingerprint.contains("emulator")
                || fingerprint.contains("robolectric")) {
            risks.add(SPSType.EMULATOR);
        }
        if (Debug.isDebuggerConnected()) {
            risks.add(SPSType.DEBUG);
        }
        return risks;
    }

    public String getRiskToken(Context context) {
        Builder b = config;
        if (b == null) {
            return null;
        }
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return sha256Hex(b.appId + ":" + context.getPackageName() + ":" + androidId + ":" + Build.FINGERPRINT);
    }

    public void getRiskTokenAsync(final Context context, final RiskTokenCallback callback, int timeoutMillis) {
        Thread worker = new Thread(() -> callback.onResult(getRiskToken(context)), "sps-risk-token");
        worker.setDaemon(true);
        worker.start();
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
            mac.init(new SecretKeySpec(String.valueOf(b.appId).getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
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

    public String softTokenInit(String sessionId) {
        Builder b = config;
        if (b == null) {
            return null;
        }
        return sha256Hex(sessionId + ":" + getRiskToken(b.context));
    }

    public boolean plantSeed(String uid, String sessionId, String seed) {
        if (config == null || seed == null || seed.isEmpty()) {
            return false;
        }
        seeds.put(uid, seed);
        return true;
    }

    public String getSoftToken(String uid) {
        String seed = seeds.get(uid);
        if (seed == null) {
            return null;
        }
        String step = Long.toHexString(System.currentTimeMillis() / 30_000L).toUpperCase();
        try {
            return OtpGenerator.generateCode(toHex(seed.getBytes(StandardCharsets.UTF_8)), step, "6", "HmacSHA1");
        } catch (Exception e) {
            log(Log.ERROR, "getSoftToken: " + e);
            return null;
        }
    }

    private void log(int priority, String msg) {
        Builder b = config;
        if (b != null && b.callback != null) {
            b.callback.spsLog(priority, msg);
        }
    }

    private void start(Builder builder) {
        config = builder;
        status = STATUS_READY;
        log(Log.INFO, "init api=" + builder.api + " appId=" + builder.appId + " poll=" + builder.poll);
        SPSCallback cb = builder.callback;
        if (cb == null) {
            return;
        }
        cb.isReady(true);
        String token = getRiskToken(builder.context);
        if (token == null) {
            cb.onGetRiskTokenFail(-1, "no token");
        } else {
            cb.onGetRiskTokenSuccess(token);
        }
        if (builder.poll) {
            for (SPSType type : getRiskSync(builder.context)) {
                cb.pollResult(type);
            }
        }
    }

    private static String sha256Hex(String s) {
        try {
            return toHex(MessageDigest.getInstance("SHA-256").digest(s.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            return null;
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
