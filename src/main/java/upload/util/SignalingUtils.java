/*
 * Builds the signaling URLs for pre-upload and notify requests, plus the random and hashed parts
 * of an upload key. getApiDomainConfig parses the "upload" cloud config into a pair of API domain
 * and AB-test string. Callers pass that pair and a domain index to getPreUploadUrl or
 * getNotifyUrl. Both go through buildSignalingUrl and getDomain2, which pick a configured host or
 * fall back to the environment's base URL. generateUploadKey combines randomAlphanumeric and
 * md5Hex, and extractHost cuts the host out of a URL string. Every member is static and the class
 * keeps no mutable state.
 */
package upload.util;

import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;

import com.google.gson.Gson;
import com.dalveren.mms.mmsgenericuploader.UploadDef;
import com.dalveren.mms.mmsgenericuploader.model.UploadCloudConfig;

import app.logging8.RemoteLogger;
import config.CloudConfigProvider;
import env.EnvConfig;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Random;

/**
 * 信令 Url 创建、处理
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
public class SignalingUtils {

    public static final char[] HEX_DIGITS = "0123456789abcdef".toCharArray();

    @Nullable
    public static Pair<UploadCloudConfig.APIDomain, String> getApiDomainConfig() {
        String abContent;
        UploadCloudConfig config;
        try {
            // Any failure while reading or parsing, such as malformed JSON, is caught below and
            // becomes a null result instead of an exception. A null stored string makes Gson
            // return null, so the method also returns null.
            abContent = CloudConfigProvider.getInstance().getString("upload");
            Gson gson = new Gson();
            config = gson.fromJson(abContent, UploadCloudConfig.class);

            // The pair is built only when the config carries an API domain. Its first element is
            // that domain set and its second is the config's abTest value, which may itself be
            // null.
            if (null != config && config.hasAPIDomain()) {
                return new Pair<>(config.data.apiDomain, config.abTest);
            } else {
                return null;
            }
        } catch (Throwable e) {
            RemoteLogger.getInstance().log("error", "MMSGU_SignalingUrlUtils", "SignalingUtils", "getPreUploadUrl", "getApiDomainConfig error: " + e, Thread.currentThread().getName());
            return null;
        }
    }

    public static UploadCloudConfig.Domain getDomain2(Pair<UploadCloudConfig.APIDomain, String> apiDomainConfig, int apiDomainIndex) {
        if (null != apiDomainConfig && null != apiDomainConfig.first) {
            // Lookup by index is left to APIDomain.getDomain. A null result here makes
            // buildSignalingUrl fall back to the environment's default base URL.
            return apiDomainConfig.first.getDomain(apiDomainIndex);
        } else {
            return null;
        }
    }

    /**
     * 生成指定长度包含数字和字母（0-9,a-z）字符串
     *
     * @param length 长度
     * @return String
     */
    public static String randomAlphanumeric(int length) {
        // Each character is drawn from 36 symbols, ten digits and 26 lowercase letters, so length
        // 6 gives 36^6 possible strings. Length 0 gives an empty string, and a negative length
        // makes the StringBuilder constructor throw.
        Random random = new Random();
        String saltStr = "0123456789qwertyuiopasdfghjklzxcvbnm";
        StringBuilder buff = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            int index = random.nextInt(saltStr.length());
            buff.append(saltStr.charAt(index));
        }
        return buff.toString();
    }

    /**
     * @param apiFlag         1: preUpload, 2: notify
     * @param mimeType        mimeType
     * @param apiDomainConfig 云配置中的 api domain
     * @param apiDomainIndex  domain 下标
     * @return 信令 url 与信令 ip
     */
    @NonNull
    public static Pair<String, String> buildSignalingUrl(int apiFlag, UploadDef.MimeType mimeType, @Nullable Pair<UploadCloudConfig.APIDomain, String> apiDomainConfig, int apiDomainIndex) {
        UploadCloudConfig.Domain domain = getDomain2(apiDomainConfig, apiDomainIndex);

        String signalingUrl;
        String ip = null;
        String baseUrl;
        if (null != domain) {
            if (TextUtils.isEmpty(domain.headerHost)) {
                // 无 headerHost，直接使用 domain
                baseUrl = "https://" + domain.domain + "/";
            } else {
                // 有 headerHost，domain 作为 ip 返回
                baseUrl = "https://" + domain.headerHost + "/";
                ip = domain.domain;
            }
        } else {
            // 云配置中未找到 domain，使用默认地址
            baseUrl = EnvConfig.getBaseUrl("api.mms");
        }

        RemoteLogger.getInstance().log("info", "MMSGU_SignalingUrlUtils", "SignalingUtils", "getSignalingUrl-" + apiFlag, "BaseUrl: " + baseUrl + ", apiDomainConfig: " + apiDomainConfig + ", apiDomainIndex: " + apiDomainIndex, Thread.currentThread().getName());

        // The path depends on both flag and mime type. Flag 1 with VIDEO or AUDIO gives base +
        // "uploadapi/api/v1/vod/preupload", and flag 2 with IMAGE gives base +
        // "uploadapi/api/v1/image/notify". Any other mime type or flag returns the bare base URL.
        if (apiFlag == 1) {
            if (mimeType == UploadDef.MimeType.VIDEO || mimeType == UploadDef.MimeType.AUDIO) {
                signalingUrl = baseUrl + "uploadapi/api/v1/vod/preupload";
            } else if (mimeType == UploadDef.MimeType.IMAGE) {
                signalingUrl = baseUrl + "uploadapi/api/v1/image/preupload";
            } else {
                signalingUrl = baseUrl;
            }
        } else if (apiFlag == 2) {
            if (mimeType == UploadDef.MimeType.VIDEO || mimeType == UploadDef.MimeType.AUDIO) {
                signalingUrl = baseUrl + "uploadapi/api/v1/vod/reportupload";
            } else if (mimeType == UploadDef.MimeType.IMAGE) {
                signalingUrl = baseUrl + "uploadapi/api/v1/image/notify";
            } else {
                signalingUrl = baseUrl;
            }
        } else {
            signalingUrl = baseUrl;
        }

        RemoteLogger.getInstance().log("info", "MMSGU_SignalingUrlUtils", "SignalingUtils", "getSignalingUrl-" + apiFlag, "SignalingUrl: " + signalingUrl + ", ip: " + ip, Thread.currentThread().getName());

        return new Pair<>(signalingUrl, ip);
    }

    public static String md5Hex(String str) {
        // Null or empty input returns "" without hashing, and a missing MD5 provider also ends in
        // "".
        if (TextUtils.isEmpty(str)) {
            return "";
        }
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // The string is hashed as its bytes in the platform default charset.
            byte[] bytes = digest.digest(str.getBytes());
            String stl = "";
            String st = "";
            // 转换为16进制
            for (int i = 0; i < bytes.length; i++) {
                st = Integer.toHexString(bytes[i] & 0xFF);
                // Integer.toHexString drops leading zeros, so byte 0x0A yields "a" and is padded
                // to "0a". Every byte therefore adds exactly two characters, 32 in all for MD5.
                if (st.length() == 1) {
                    st = "0" + st;
                }
                stl += st;
            }
            return stl.toLowerCase();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String generateUploadKey(long checkSum, int uid, String md5File) {
        // The key layout is fileId-md5-checkSum. That is six random characters, then the MD5 of
        // "fileId@md5File@uid@vendor@checkSum", then the checksum in decimal, so for checkSum 42
        // the key ends in "-42". Because of the random prefix, two calls with the same inputs give
        // different keys.
        String fileId = randomAlphanumeric(6);
        String md5 = md5Hex(fileId + "@" + md5File + "@" + uid + "@vendor@" + checkSum);
        return fileId + "-" + md5 + "-" + checkSum;
    }

    public static String extractHost(String apiDomain) {
        try {
            int start = apiDomain.indexOf("://") + 3;
            int end = apiDomain.indexOf("/", start);
            return end == -1 ? apiDomain.substring(start) : apiDomain.substring(start, end);
        } catch (Throwable e) {
            return null;
        }
    }

    /**
     * 获取上传地址，通常用于 preUpload 的 Url
     *
     * @return 上传地址
     */
    @NonNull
    public static Pair<String, String> getPreUploadUrl(UploadDef.MimeType mimeType, @Nullable Pair<UploadCloudConfig.APIDomain, String> apiDomainConfig, int apiDomainIndex) {
        // Flag 1 selects the vod or image preupload path in buildSignalingUrl.
        return buildSignalingUrl(1, mimeType, apiDomainConfig, apiDomainIndex);
    }

    /**
     * 获取通知地址，通常用于 notify 的 Url
     *
     * @return 通知地址
     */
    @NonNull
    public static Pair<String, String> getNotifyUrl(UploadDef.MimeType mimeType, @Nullable Pair<UploadCloudConfig.APIDomain, String> apiDomainConfig, int apiDomainIndex) {
        // Flag 2 selects the vod reportupload or image notify path in buildSignalingUrl.
        return buildSignalingUrl(2, mimeType, apiDomainConfig, apiDomainIndex);
    }
}
