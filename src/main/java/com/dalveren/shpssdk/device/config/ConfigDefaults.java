package com.dalveren.shpssdk.device.config;

import com.dalveren.shpssdk.codec.HexXorCodec;

/**
 * These match the literal fallbacks written in RemoteConfig, but changing a value here does not
 * change those literals. The interval and timeout values are in seconds.
 */
public final class ConfigDefaults {
    public static final int DEFAULT_ENABLED = 1;
    public static final long DEFAULT_FETCH_INTERVAL = 300;
    public static final long DEFAULT_CACHE_TIMEOUT = 7200;
    public static final long DEFAULT_CHECK_INTERVAL = 5;
    public static final int DEFAULT_RETRY_INTERVAL = 5;
    public static final int DEFAULT_MAX_SIZE = 200;
    public static final int DEFAULT_MAX_ENTRIES = 10;
    public static final int DEFAULT_BATCH_LIMIT = 10000;
    public static final int DEFAULT_TIMEOUT_MS = 60000;
    public static final int DEFAULT_RETRY_COUNT = 3;

    /**
     * These always come first in a CacheSettings host list.
     */
    public static final String[] DEFAULT_HOSTS = new String[]{
            HexXorCodec.decodeXorHex("011F181259171B13071A1F1159141918", "uvuwwvuwu"),
            HexXorCodec.decodeXorHex("05125B071A191A581B02055B180711", "vuuwuvvvu"),
            HexXorCodec.decodeXorHex("1E1158051A181B5B1B0305581A0710", "wuvuuwwuu"),
            HexXorCodec.decodeXorHex("151B59061A1A19581B020559190712", "vuwvuuuvu")
    };
}
