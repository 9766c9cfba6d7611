/*
 * Runs a three-step key exchange with the server through ApiClient, keeping key material in a
 * static map between calls and the final identifier in SecureStorage. fetchAndCacheKey gets raw
 * bytes and an encrypted form of them. It remembers the raw bytes, Base64-encoded, under the
 * caller's id and returns a Base64 JSON payload. storeDecryptedValue then decrypts the server's
 * reply with that remembered key, re-encrypts it under a uuid-derived key and stores it.
 * buildEncryptedRequest later reads it back, adds a time window and sends it, returning another
 * Base64 JSON payload; every failure gives "" or false.
 */
package com.dalveren.shpssdk.device;

import android.text.TextUtils;

import com.dalveren.shpssdk.ntp.NtpManager;
import com.dalveren.shpssdk.codec.HexXorCodec;
import com.dalveren.shpssdk.QueryResult;
import com.dalveren.shpssdk.ApiClient;

import java.util.HashMap;

import org.json.JSONObject;

public class HandshakeClient {
    /**
     * Prefix for SecureStorage keys, so the stored value for a uuid lives under keyPrefix + uuid;
     * storeDecryptedValue writes there and buildEncryptedRequest reads there.
     */
    private static final String keyPrefix = HexXorCodec.decodeXorHex("04125A", "wvwwvwuvv");
    /**
     * Salt given to CryptoUtil.padKey with the uuid to build the 32-byte key that both encrypts
     * and decrypts the stored value; both methods must use the same salt.
     */
    private static final String hashSalt = HexXorCodec.decodeXorHex("3435353232", "uwvvwuwvu");


    /**
     * Maps the id given to fetchAndCacheKey to the Base64 raw key; storeDecryptedValue looks it up
     * by cacheId, so it must run in the same process after fetchAndCacheKey. No method here
     * removes entries.
     */
    private static final HashMap<String, String> keyCache = new HashMap<>();


    /**
     * 获取并缓存加密密钥
     * @param uuid 唯一标识
     * @return 加密数据
     */
    public static String fetchAndCacheKey(String uuid) {
        if (TextUtils.isEmpty(uuid))
            return "";

        try {
            // Both requests must report errorCode 3; any other code, or empty bytes, ends the
            // exchange with "".
            QueryResult keyResponse = ApiClient.requestByCode(20480);
            if (keyResponse.errorCode != 3) {
                return "";
            }
            byte[] rawData = keyResponse.digestBytes;
            if (rawData == null || rawData.length <= 0) {
                return "";
            }
            // The raw bytes from the first reply become the body of the second request.
            QueryResult encryptedResponse = ApiClient.requestWithData(20482, rawData);
            if (encryptedResponse.errorCode != 3) {
                return "";
            }
            byte[] encryptedData = encryptedResponse.digestBytes;
            if (encryptedData == null || encryptedData.length <= 0) {
                return "";
            }

            JSONObject payload = new JSONObject();
            payload.put(HexXorCodec.decodeXorHex("131106", "wwvvvvuwu"), SpsManager.getInstance().getSdkToken(AppContextHolder.getInstance().getContext()));
            payload.put(HexXorCodec.decodeXorHex("1E120E", "uwwwuwuvw"), CryptoUtil.base64Encode(encryptedResponse.digestBytes));
            payload.put(HexXorCodec.decodeXorHex("051C", "uwvuwuwwu"), HexXorCodec.decodeXorHex("46", "wwuuvvuvu"));

            // Cached only after both requests and the JSON build succeed, so a failed exchange
            // leaves no entry for this uuid.
            keyCache.put(uuid, CryptoUtil.base64Encode(rawData));

            return CryptoUtil.base64Encode(payload.toString().getBytes());
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String buildEncryptedRequest(String uuid) {
        if (TextUtils.isEmpty(uuid))
            return "";
        try {
            // Reads what storeDecryptedValue wrote; without that earlier call the lookup is empty
            // and the method returns "".
            String encryptedId = SecureStorage.getSecureString(keyPrefix + uuid, "");
            if (TextUtils.isEmpty(encryptedId)) {
                return "";
            }

            JSONObject payload = new JSONObject();
            payload.put(HexXorCodec.decodeXorHex("04101312", "wuvvwuuww"), CryptoUtil.decrypt(encryptedId, CryptoUtil.base64Encode(CryptoUtil.padKey(uuid, hashSalt, 32))));
            // Integer division groups times into windows of 3000 units: 6000 and 8999 both give 2,
            // sent as "2"; 30000 gives 10, sent as "a".
            payload.put(HexXorCodec.decodeXorHex("021F1A13", "vvwvwvuvv"), Long.toHexString(NtpManager.getNtpTime() / 3000));
            payload.put(HexXorCodec.decodeXorHex("191018", "uuvvvuvwu"), 6);

            QueryResult encryptedResponse = ApiClient.requestWithText(20481, payload.toString());
            // Here errorCode 1 means success, unlike the code 3 checked in fetchAndCacheKey, and
            // the message must be non-empty.
            if (encryptedResponse.errorCode != 1 || TextUtils.isEmpty(encryptedResponse.message)) {
                return "";
            }

            JSONObject finalPayload = new JSONObject();
            finalPayload.put(HexXorCodec.decodeXorHex("131006", "wvvwuuwwu"), SpsManager.getInstance().getSdkToken(AppContextHolder.getInstance().getContext()));
            finalPayload.put(HexXorCodec.decodeXorHex("01130516191113", "wvwuvuvww"), encryptedResponse.message);

            return CryptoUtil.base64Encode(finalPayload.toString().getBytes());
        } catch (Throwable e) {
            e.printStackTrace();
            return "";
        }
    }

    public static boolean storeDecryptedValue(String uuid, String cacheId, String encryptedData) {
        if (TextUtils.isEmpty(uuid) || TextUtils.isEmpty(cacheId) || TextUtils.isEmpty(encryptedData))
            return false;
        try {
            // cacheId selects the key saved by fetchAndCacheKey, while uuid picks the storage slot
            // and derives the new key; the two can differ.
            String cachedKey = keyCache.get(cacheId);
            if (TextUtils.isEmpty(cachedKey)) {
                return false;
            }
            String plainId = CryptoUtil.decrypt(encryptedData, cachedKey);
            // Re-encrypting under the uuid-derived key lets buildEncryptedRequest decrypt it later
            // without keyCache.
            SecureStorage.putSecureString(keyPrefix + uuid, CryptoUtil.encrypt(plainId, CryptoUtil.base64Encode(CryptoUtil.padKey(uuid, hashSalt, 32))));
            return true;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }
}
