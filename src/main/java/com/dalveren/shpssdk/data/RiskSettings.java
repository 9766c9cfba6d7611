/*
 * Reads risk settings: a static request timeout fetched through ApiClient, and four string values
 * loaded from SecureStorage into ParamKey-tagged fields. load fills those fields in place and
 * returns this, so it can be chained right after construction. Every storage key is kept
 * hex-encoded and decoded through HexXorCodec on each call.
 */
package com.dalveren.shpssdk.data;

import android.text.TextUtils;

import com.dalveren.shpssdk.ApiClient;
import com.dalveren.shpssdk.QueryResult;
import com.dalveren.shpssdk.annotation.ParamKey;
import com.dalveren.shpssdk.codec.HexXorCodec;
import com.dalveren.shpssdk.device.SecureStorage;

public class RiskSettings {

    private static final long DEFAULT_TIMEOUT_MS = 3000L;
    public static final String CONFIG_KEY = HexXorCodec.decodeXorHex("44343432453137303433374245364546", "uuvvwuvuw");
    private static final String TOKEN_KEY = HexXorCodec.decodeXorHex("2533", "wvuuwuwuw");
    @ParamKey(key = "DR")
    private String drValue;
    @ParamKey(key = "JO")
    private String joValue;
    @ParamKey(key = "RC")
    private String rcValue;
    @ParamKey(key = "RE")
    private String reValue;

    /**
     * Gets request timeout.
     *
     * @return long value
     */
    public static long getRequestTimeout() {
        QueryResult result = ApiClient.query(62);
        long timeout = DEFAULT_TIMEOUT_MS;
        // The query result is used only when errorCode is 1; any other code keeps the 3000 ms
        // default.
        if (result.errorCode == 1) {
            String requestValue = result.message;
            if (!TextUtils.isEmpty(requestValue)) {
                // Non-numeric text falls back to the default; for example, a message of "5000"
                // gives 5000, while "abc" throws, is caught, and leaves 3000.
                try {
                    timeout = Long.parseLong(requestValue);
                } catch (Throwable th) {
                    // no-op
                }
            }
        }
        return timeout;
    }

    /**
     * Loads secure storage values.
     *
     * @return RiskSettings
     */
    public RiskSettings load() {
        // Each lookup passes an empty string as the default value, and later loads overwrite
        // earlier values.
        drValue = SecureStorage.getSecureString(HexXorCodec.decodeXorHex("473637314532363336303541463646473227",
                "vwuuwvwvu"), "");
        joValue = SecureStorage.getSecureString(HexXorCodec.decodeXorHex("463737324433343034313441453747453F38",
                "wvuvvwuuw"), "");
        rcValue = SecureStorage.getSecureString(HexXorCodec.decodeXorHex("463634334431343036313542443745452736",
                "wwvwvuuuu"), "");
        reValue = SecureStorage.getSecureString(HexXorCodec.decodeXorHex("473734324431363334303442453745472432",
                "vvvvvuwvw"), "");
        return this;
    }
}
