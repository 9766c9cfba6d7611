// Stand-in for the security SDK's native core (its library can't load on the JVM): the risk checks
// the JVM can see, the key exchange steps, the per-install token, the signed request parameters
// (what the collectors put in ReportStore, with the bridge's events) and the cipher the core keeps.
package com.dalveren.shpssdk;

import android.content.Context;
import android.os.Build;
import android.os.Debug;
import android.provider.Settings;
import android.text.TextUtils;

import com.dalveren.shpssdk.data.ParamBag;
import com.dalveren.shpssdk.device.AppContextHolder;
import com.dalveren.shpssdk.device.NativeBridge;
import com.dalveren.shpssdk.device.OtpGenerator;
import com.dalveren.shpssdk.device.collect.ReportStore;

import org.json.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class ApiClient {
    public static final String NATIVE_LIB_NAME = "libsps.so";

    private static final String[] SU_PATHS = {"/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/app/Superuser.apk"};
    private static final String HOOK_CLASS = "de.robv.android.xposed.XposedBridge";
    private static final String HOOK_INSTALLER = "de.robv.android.xposed.installer";

    private static final Map<Integer, String> VALUES = new ConcurrentHashMap<>();
    private static volatile String appId = "";
    private static volatile byte[] installKey;

    private ApiClient() {
    }

    public static void setAppId(String id) {
        appId = id == null ? "" : id;
    }

    /** What the core keeps for a code (64: the clock offset, 4095: the server's token...). */
    public static String valueOf(int code) {
        return VALUES.get(code);
    }

    public static void report(int code, String value) {
        if (value != null) {
            VALUES.put(code, value);
        }
    }

    public static QueryResult query(int code) {
        String value = VALUES.get(code);
        return value == null ? new QueryResult() : new QueryResult(1, value, null);
    }

    /** Risk checks: 36 root, 37 hook, 38/41 emulator, 39 debugger, 60 risky apps installed. */
    public static QueryResult queryType(int type) {
        switch (type) {
            case 36: {
                if (Build.TAGS != null && Build.TAGS.contains("test-keys")) {
                    return new QueryResult(2, "tags", null);
                }
                for (String path : SU_PATHS) {
                    if (new File(path).exists()) {
                        return new QueryResult(2, path, null);
                    }
                }
                return new QueryResult();
            }
            case 37:
                try {
                    Class.forName(HOOK_CLASS, false, ApiClient.class.getClassLoader());
                    return new QueryResult(2, HOOK_CLASS, null);
                } catch (Throwable t) {
                    return new QueryResult();
                }
            case 38: {
                String fingerprint = String.valueOf(Build.FINGERPRINT);
                if (fingerprint.startsWith("generic") || fingerprint.contains("emulator") || fingerprint.contains("robolectric")) {
                    return new QueryResult(2, fingerprint, null);
                }
                return new QueryResult();
            }
            case 41: {
                String hardware = String.valueOf(Build.HARDWARE);
                return hardware.contains("goldfish") || hardware.contains("ranchu")
                        ? new QueryResult(1, hardware, null) : new QueryResult();
            }
            case 39:
                return Debug.isDebuggerConnected() ? new QueryResult(1, "debugger", null) : new QueryResult();
            case 60: {
                Context context = AppContextHolder.getInstance().getContext();
                try {
                    if (context != null) {
                        context.getPackageManager().getPackageInfo(HOOK_INSTALLER, 0);
                        return new QueryResult(1, HOOK_INSTALLER, null);
                    }
                } catch (Throwable ignored) {
                }
                return new QueryResult();
            }
            default:
                return new QueryResult();
        }
    }

    /** 4095 keeps the server's token; 58 binds a value to this install (its signature, code 1). */
    public static QueryResult queryNativeApi(int code, String value) {
        if (code == 4095) {
            report(code, value);
            return new QueryResult(1, value, null);
        }
        if (code == 58) {
            return new QueryResult(1, toHex(hmac(key(), value.getBytes(StandardCharsets.UTF_8))), null);
        }
        return new QueryResult();
    }

    /** 20480: a fresh exchange key (code 3 and its bytes). */
    public static QueryResult requestByCode(int code) {
        if (code != 20480) {
            return new QueryResult();
        }
        byte[] bytes = new byte[32];
        new SecureRandom().nextBytes(bytes);
        return new QueryResult(3, null, bytes);
    }

    /** 20482: the exchange key sealed with the install's key for the server (code 3). */
    public static QueryResult requestWithData(int code, byte[] data) {
        if (code != 20482 || data == null || data.length == 0) {
            return new QueryResult();
        }
        return new QueryResult(3, null, encryptBytes(data, false));
    }

    /** 20481: the soft token (six digits for the current 30 s step) for the given payload (code 1). */
    public static QueryResult requestWithText(int code, String text) {
        if (code != 20481 || TextUtils.isEmpty(text)) {
            return new QueryResult();
        }
        try {
            String step = Long.toHexString(System.currentTimeMillis() / 30_000L).toUpperCase();
            String seed = toHex(MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8)));
            return new QueryResult(1, OtpGenerator.generateCode(seed, step, "6", "HmacSHA1"), null);
        } catch (Exception e) {
            return new QueryResult();
        }
    }

    /** The token the core derives for this install before the server has given one. */
    public static String getLocalToken(Context context) {
        if (context == null) {
            return null;
        }
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return sha256Hex(appId + ":" + context.getPackageName() + ":" + androidId + ":" + Build.FINGERPRINT);
    }

    /** What the collectors found and the bridge's events, with a time and the core's signature. */
    public static String getRequestParams() {
        try {
            JSONObject report = new JSONObject();
            for (Map.Entry<Integer, Object> entry : ReportStore.getInstance().snapshot().entrySet()) {
                report.put(String.valueOf(entry.getKey()), toJson(entry.getValue()));
            }
            JSONObject params = new JSONObject();
            params.put("app_id", appId);
            params.put("sdk_version", NativeBridge.getVersion());
            params.put("timestamp", System.currentTimeMillis());
            params.put("events", new JSONObject(NativeBridge.events()));
            params.put("report", report);
            params.put("sign", toHex(hmac(key(), (appId + report).getBytes(StandardCharsets.UTF_8))));
            return params.toString();
        } catch (Exception e) {
            return null;
        }
    }

    private static Object toJson(Object value) {
        if (value instanceof ParamBag) {
            return new JSONObject(((ParamBag) value).getParams());
        }
        if (value instanceof Iterable) {
            org.json.JSONArray array = new org.json.JSONArray();
            for (Object item : (Iterable<?>) value) {
                array.put(toJson(item));
            }
            return array;
        }
        Object wrapped = JSONObject.wrap(value);
        return wrapped == null ? String.valueOf(value) : wrapped;
    }

    public static byte[] encryptBytes(byte[] data, boolean apmToken) {
        return cipher(Cipher.ENCRYPT_MODE, data);
    }

    public static String decryptString(String hex) {
        if (TextUtils.isEmpty(hex)) {
            return "";
        }
        byte[] plain = cipher(Cipher.DECRYPT_MODE, fromHex(hex));
        return plain == null ? "" : new String(plain, StandardCharsets.UTF_8);
    }

    private static byte[] cipher(int mode, byte[] data) {
        try {
            byte[] k = key();
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(mode, new SecretKeySpec(k, 0, 16, "AES"), new IvParameterSpec(k, 16, 16));
            return cipher.doFinal(data);
        } catch (Exception e) {
            return null;
        }
    }

    /** The install's key: made once a process from the install's local token. */
    static synchronized byte[] key() {
        if (installKey == null) {
            String seed = getLocalToken(AppContextHolder.getInstance().getContext());
            try {
                installKey = MessageDigest.getInstance("SHA-256").digest(String.valueOf(seed).getBytes(StandardCharsets.UTF_8));
            } catch (Exception e) {
                installKey = new byte[32];
            }
        }
        return installKey;
    }

    private static byte[] hmac(byte[] key, byte[] data) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key, "HmacSHA256"));
            return mac.doFinal(data);
        } catch (Exception e) {
            return new byte[0];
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

    private static byte[] fromHex(String hex) {
        byte[] out = new byte[hex.length() / 2];
        for (int i = 0; i < out.length; i++) {
            out[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return out;
    }
}
