/*
 * Builds the JSON body for endpoint requests. It holds a _header map of protocol, signature,
 * device and app fields, merged with common and provided parameters, plus the stored md5s map and
 * an optional count. Each helper reads one value from DeviceInfo, Build, /proc/cpuinfo or
 * AppSettings. buildSign combines randomString and md5Hex into a time-stamped signature.
 */
package app.network2;

import common.CacheUtils;

import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.dalveren.sz.endpoint.endpointservice.network.NetWorkUtils;

import java.io.BufferedReader;
import java.io.FileReader;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;

import org.json.JSONObject;

import appstate.AppContextHolder;
import device.DeviceInfo;
import dormeria.log.MmsLogger;
import settings.AppSettings;

public class RequestBodyUtils {

    private static final String TAG = "RequestBodyUtils";

    /**
     * 构建请求体
     *
     * @param biz       业务ID
     * @param count     数量
     * @param data_hash 请求ID
     * @return 拼接成json格式的字符串
     */
    public static String buildRequestBody(int biz, int count, String data_hash) {
        Map<String, Object> _header = new HashMap<>();
        _header.put("version", 1);
        _header.put("biz", biz);
        // Seconds, not milliseconds; the same value is hashed into the signature and appended to
        // it.
        long now = System.currentTimeMillis() / 1000;
        _header.put("request_id", data_hash);
        _header.put("sign", buildSign(now, biz, data_hash));
        _header.put("sdk_version", "1.0");
        _header.put("os_type", 0);
        _header.put("uid", getUid());
        if (TextUtils.isEmpty(DeviceInfo.getClientVersion())) {
            // 无版本时使用默认版本
            _header.put("app_version", "2");
        } else {
            _header.put("app_version", DeviceInfo.getClientVersion());
        }

        _header.put("device_id", getDeviceId());
        _header.put("os_version", getOsVersion());
        _header.put("platform", 1);
        _header.put("support_sdk", getSupportSdk());
        _header.put("device_model", getDeviceModel());
        _header.put("cpu_model", getCpuModel());

        // 添加公共参数
        _header.putAll(CacheUtils.getCommonParams(true));
        // Runs after the fixed fields and the common parameters, so any key it shares with them is
        // overwritten. Common parameters likewise override the fixed fields.
        _header.putAll(AppSettings.getInstance().getProvidedInfo());

        try {
            // The network type is added only when a context is held; a failure is printed and the
            // key left out.
            if (AppContextHolder.getContext() != null) {
                _header.put("network", NetWorkUtils.getNetworkType(AppContextHolder.getContext()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        Gson gson = new GsonBuilder().create();

        Map<String, Object> _body = new HashMap<>();
        _body.put("_header", _header);
        _body.put("md5s", getMd5s());
        // count is sent only when positive; zero or negative leaves the key out.
        if (count > 0) {
            _body.put("count", count);
        }

        return gson.toJson(_body);

    }

    /**
     * Returns the value after the first line containing Hardware or model name, e.g. "Hardware :
     * X" gives X. An unreadable file, or a matching line without a colon followed by whitespace,
     * ends in the catch and gives an empty string.
     */
    public static String getCpuModel() {
        String cpuModel = "";
        try (FileReader fr = new FileReader("/proc/cpuinfo");
             BufferedReader br = new BufferedReader(fr)) {
            String line;
            while ((line = br.readLine()) != null) {
                if (line.contains("Hardware") || line.contains("model name")) {
                    String[] temp = line.split(":\\s+", 2);
                    cpuModel = temp[1];
                    MmsLogger.logInfoFallback(TAG, "getCpuModel, model = " + cpuModel);
                    break;
                }
            }

        } catch (Throwable e) {
            MmsLogger.logError(TAG, "getCpuModel, error = " + e);
        }

        return cpuModel;
    }

    public static String getDeviceId() {
        // Maps a null or empty device id to an empty string.
        return !TextUtils.isEmpty(DeviceInfo.getDeviceId()) ? DeviceInfo.getDeviceId() : "";
    }

    /**
     * Reads the md5s setting as a flat JSON object and copies each non-empty key with its value as
     * a string. Malformed JSON is printed and an empty map is returned.
     */
    @NonNull
    public static Map<String, Object> getMd5s() {
        Map<String, Object> md5s = new HashMap<>();


        String md5sStr = AppSettings.getInstance().getString("md5s");
        if (!TextUtils.isEmpty(md5sStr)) {
            try {
                JSONObject jsonObject = new JSONObject(md5sStr);
                Iterator<String> keys = jsonObject.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    if (!TextUtils.isEmpty(key)) {
                        String md5 = jsonObject.optString(key);
                        md5s.put(key, md5);
                    }
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        MmsLogger.logDebug(TAG, "getMd5s, md5s = " + md5s);
        return md5s;
    }

    /**
     * Draws each character from digits and lowercase letters using a new java.util.Random; length
     * 0 gives an empty string.
     */
    public static String randomString(int length) {
        Random random = new Random();
        final String seed = "0123456789qwertyuiopasdfghjklzxcvbnm";
        StringBuilder s = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            char c = seed.charAt(random.nextInt(seed.length()));
            s.append(c);
        }
        return s.toString();
    }

    public static long getUid() {
        // A user id of -1 is sent as 0.
        return DeviceInfo.getUserId() != -1 ? DeviceInfo.getUserId() : 0;
    }

    /**
     * Hashes the text's default-charset bytes and writes each byte as two lowercase hex digits,
     * e.g. byte -1 becomes 255 and then ff, and byte 10 becomes 0a. Null or empty input returns an
     * empty string.
     */
    public static String md5Hex(String text) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        String re_md5 = "";
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");

            byte[] b = md.digest(text.getBytes());

            int i;
            StringBuilder buf = new StringBuilder();
            int offset;
            for (offset = 0; offset < b.length; ++offset) {
                i = b[offset];
                if (i < 0) {
                    i += 256;
                }

                if (i < 16) {
                    buf.append("0");
                }

                buf.append(Integer.toHexString(i));
            }

            re_md5 = buf.toString();
            return re_md5.toLowerCase();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Format is prefix-digest-now. The prefix is six random characters. The digest is the MD5 of
     * prefix, hash, biz, a fixed token and now joined by @, so prefix and timestamp appear in
     * clear on both sides of it.
     */
    public static String buildSign(long now, int biz, String hash) {
        String prefix = randomString(6);
        return prefix + "-" + md5Hex(prefix + "@" + hash + "@" + biz + "@northwind@" + now) + "-" + now;
    }

    public static String getDeviceModel() {
        return Build.BRAND + " " + Build.DEVICE;
    }

    public static String getOsVersion() {
        return String.valueOf(Build.VERSION.SDK_INT);
    }

    public static String getSupportSdk() {
        return "0,1,2";
    }

}
