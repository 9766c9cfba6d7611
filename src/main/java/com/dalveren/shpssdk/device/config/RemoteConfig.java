package com.dalveren.shpssdk.device.config;

import android.content.Context;
import android.text.TextUtils;

import com.dalveren.shpssdk.ApiClient;
import com.dalveren.shpssdk.QueryResult;
import com.dalveren.shpssdk.codec.HexXorCodec;
import com.dalveren.shpssdk.device.AppContextHolder;
import com.dalveren.shpssdk.device.CryptoUtil;
import com.dalveren.shpssdk.device.DeviceInfo;
import com.dalveren.shpssdk.device.FileUtils2;
import com.dalveren.shpssdk.device.Logger2;
import com.dalveren.shpssdk.device.NativeBridge;
import com.dalveren.shpssdk.device.SecureStorage;
import com.dalveren.shpssdk.ntp.NtpManager;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Process-wide settings singleton. Values come from two string maps: remoteValues (refreshed by
 * storeRemoteConfig) and localValues (refreshed by setRemoteConfig). Both are restored from secure
 * storage when the instance is built.
 */
public final class RemoteConfig {
    private static final String lastFetchTimeKey = HexXorCodec.decodeXorHex("0606042A1D190702", "uvwuvuuvu");
    private static final String lastCheckTimeKey = HexXorCodec.decodeXorHex("060704291D1A060403", "uwwvvvuvw");
    private static final String customIdKey = HexXorCodec.decodeXorHex("1C141911141011", "wwuuwvvwv");
    public final static String keyFlagA = HexXorCodec.decodeXorHex("1C151A13141312120705", "wvvwwuuwu");
    public final static String keyFlagB = HexXorCodec.decodeXorHex("1C06151B12161111120504", "wvvwvuwvw");
    public final static String keyFlagC = HexXorCodec.decodeXorHex("1C161A1216101217071E071305100407", "wuvvuvuvw");
    private static final String remoteConfigKey = HexXorCodec.decodeXorHex("1E1414101206", "uuwvuuuuw");
    public final static String fetchIntervalSecKey = HexXorCodec.decodeXorHex("021F1B1346", "vvvvwuuwu");
    public final static String cacheTimeoutSecKey = HexXorCodec.decodeXorHex("021F1A1044", "vvwuvvuvw");
    public final static String checkIntervalSecKey = HexXorCodec.decodeXorHex("011E181346", "uwuvuvwuu");
    public final static String enabledKey = HexXorCodec.decodeXorHex("04015B1802", "wuvvvuvvw");
    public final static String hostListKey = HexXorCodec.decodeXorHex("0603581D05", "uwuuvvvuv");
    public final static String batchLimitKey = HexXorCodec.decodeXorHex("05015A021A", "vuwvuvuww");
    public final static String retryCountKey = HexXorCodec.decodeXorHex("05025B0416", "vvvvuwvuu");
    public final static String requestTimeoutMsKey = HexXorCodec.decodeXorHex("06035A0503", "uwwwwuwvw");
    private static final String storedIdKey = HexXorCodec.decodeXorHex("1E170415131205", "uvwvuuvwu");
    public final static String maxEntriesKey = HexXorCodec.decodeXorHex("061F", "uvvuuvwuw");
    public final static String maxBatchKey = HexXorCodec.decodeXorHex("0513", "vvvuvvuuw");
    public final static String maxSizeKey = HexXorCodec.decodeXorHex("0401", "wuwuwuwwv");
    public final static String appVersionKey = HexXorCodec.decodeXorHex("060C5B011E1813", "uvvuwuvuv");
    public volatile static RemoteConfig instance;
    private final AtomicBoolean flagOne = new AtomicBoolean(false);
    private final AtomicBoolean flagTwo = new AtomicBoolean(false);
    private final AtomicBoolean flagThree = new AtomicBoolean(false);
    private volatile String token;
    private volatile String cachedId;
    private volatile long lastFetchTime;
    private final HashMap<String, String> remoteValues = new HashMap<>();
    private final HashMap<String, String> localValues = new HashMap<>();

    private RemoteConfig() {
        // Restores the last fetch time and both maps up front, so the getters return stored values
        // before any new config arrives.
        lastFetchTime = SecureStorage.getSecureLong(HexXorCodec.decodeXorHex("040704281E1B0401", "wwwwuwvuw"), 0);
        loadMap(remoteValues, SecureStorage.getSecureString(HexXorCodec.decodeXorHex("1C1715101206", "wvvvuuuuw"), ""));
        loadMap(localValues, SecureStorage.getSecureString(HexXorCodec.decodeXorHex("1E160414101105", "uwwwvvvuv"), ""));
    }

    public String getToken() {
        return token;
    }

    /**
     * Writes the id to a file named by the package hash. It silently does nothing without a
     * context, an empty id, no external dir, or a directory that cannot be created.
     */
    private static void writeCacheFile(String id) {
        if (AppContextHolder.getInstance().getContext() != null && !TextUtils.isEmpty(id)) {
            final File externalUserDir = DeviceInfo.getExternalDataDir();
            if (externalUserDir == null) {
                return;
            }
            File cacheDir = new File(externalUserDir, HexXorCodec.decodeXorHex("1516141E0206", "wwwuwvvww"));
            try {
                if (!cacheDir.exists() && !cacheDir.mkdirs()) {
                    return;
                }
            } catch (Throwable t) {
                return;
            }
            File cacheFile = getOrCreateFile(true, cacheDir);
            if (cacheFile != null) {
                FileUtils2.writeFileText(cacheDir, cacheFile.getName(), id);
            }
        }
    }

    public boolean isExpired() {
        // A time of 0 or less means nothing was ever fetched, which counts as not expired rather
        // than expired.
        if (lastFetchTime <= 0) {
            return false;
        }
        // The interval is stored in seconds. With the default 300, a fetch at time T expires once
        // NTP time passes T + 300000 ms.
        long interval = getValueOr(remoteValues, fetchIntervalSecKey, 300L) * 1000;
        return NtpManager.getNtpTime() > (lastFetchTime + interval);
    }

    /**
     * Reads the file copy of the id. It returns "" when there is no context, dir or file, and
     * passes false so a read never creates the file.
     */
    private static String readCacheFile() {
        if (AppContextHolder.getInstance().getContext() == null) {
            return "";
        }
        final File externalUserDir = DeviceInfo.getExternalDataDir();
        if (externalUserDir == null) {
            return "";
        }
        File cacheDir = new File(externalUserDir, HexXorCodec.decodeXorHex("1714141C0307", "uuwwvwuww"));
        if (cacheDir.exists()) {
            File cacheFile = getOrCreateFile(false, cacheDir);
            if (cacheFile != null) {
                return FileUtils2.readFileText(cacheDir, cacheFile.getName());
            }
        }
        return "";
    }

    /**
     * The result is memoized in cachedId. Only a non-empty value short-circuits, so an empty
     * result repeats the lookup on the next call.
     */
    public String loadStoredToken() {
        if (TextUtils.isEmpty(cachedId)) {
            String id = "";
            try {
                id = SecureStorage.getDecryptedValue(buildStorageKey(), "");
                try {
                    // fall back to the file copy when secure storage has no value
                    if (TextUtils.isEmpty(id)) {
                        id = readCacheFile();
                        if (!TextUtils.isEmpty(id)) {
                            // Event 16 records where the id came from: 0 for secure storage, 1 for
                            // the file copy, 2 when reading threw.
                            NativeBridge.reportEvent(16, 1, true);
                        }
                    } else {
                        NativeBridge.reportEvent(16, 0, true);
                    }
                } catch (final Throwable t) {
                }
            } catch (final Throwable t) {
                try {
                    Logger2.logError(t);
                    NativeBridge.reportEvent(16, 2, true);
                    // On failure it returns "" without touching cachedId.
                    return "";
                } catch (final Throwable ignored) {
                }
            }
            cachedId = id;
        }
        return cachedId;
    }

    /**
     * If no check time was ever recorded, a retry is always due. Otherwise it waits
     * checkIntervalSecKey seconds, 5 by default (5000 ms).
     */
    public boolean isRetryDue() {
        long lastCheck = SecureStorage.getSecureLong(lastCheckTimeKey, 0);
        if (lastCheck <= 0) {
            return true;
        }
        long interval = getValueOr(remoteValues, checkIntervalSecKey, 5L) * 1000;
        return NtpManager.getNtpTime() > (lastCheck + interval);
    }

    public String[] getHostList() {
        String raw = getValueOr(remoteValues, hostListKey, "");
        if (TextUtils.isEmpty(raw)) {
            // Returns null, not an empty array, when no host list is configured.
            return null;
        }
        try {
            return raw.split(HexXorCodec.decodeXorHex("59", "uvvvwwwuv"));
        } catch (Throwable t) {
            t.printStackTrace();
            return null;
        }
    }

    /**
     * The file name is the package hash. It returns null for an empty hash, for a missing file
     * when createIfMissing is false, or on any exception.
     */
    private static File getOrCreateFile(final boolean createIfMissing, final File dir) {
        try {
            String hash = getPackageHash();
            if (TextUtils.isEmpty(hash)) {
                return null;
            }
            File file = new File(dir, hash + "");
            if (!file.exists()) {
                if (createIfMissing) {
                    file.createNewFile();
                } else {
                    return null;
                }
            }
            return file;
        } catch (final Throwable t) {
        }
        return null;
    }

    private static String buildStorageKey() {
        // The key is a fixed prefix plus the package hash, so each package gets its own
        // secure-storage entry.
        return HexXorCodec.decodeXorHex("45", "wuwuwuvvv") + getPackageHash();
    }

    /**
     * Parses the stored string into key/value pairs. A pair is kept only if it splits into exactly
     * two non-empty parts. With duplicate keys, the later pair wins.
     */
    private synchronized void loadMap(HashMap<String, String> target, String raw) {
        // Clears first, so an empty or unparseable string leaves the map empty instead of keeping
        // stale entries.
        target.clear();
        if (TextUtils.isEmpty(raw)) {
            return;
        }
        try {
            String[] pairs = raw.split(HexXorCodec.decodeXorHex("51", "wwwuuuwuu"));
            if (pairs.length <= 0) {
                return;
            }
            for (int i = 0; i < pairs.length; i++) {
                try {
                    String[] kv = pairs[i].split(HexXorCodec.decodeXorHex("4A", "wvuwvvuwu"));
                    if (kv.length == 2 && !TextUtils.isEmpty(kv[0]) && !TextUtils.isEmpty(kv[1])) {
                        target.put(kv[0], kv[1]);
                    }
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Hashes the lowercased package name. It returns "" when there is no context or package name,
     * or when hashing throws, and callers treat "" as unavailable.
     */
    private static String getPackageHash() {
        try {
            Context ctx = AppContextHolder.getInstance().getContext();
            if (ctx == null) {
                return "";
            }
            String pkg = ctx.getPackageName();
            if (TextUtils.isEmpty(pkg)) {
                return "";
            }
            return CryptoUtil.digestString(pkg.toLowerCase());
        } catch (final Throwable t) {
            Logger2.logWarning(t);
            t.printStackTrace();
        }
        return "";
    }

    /**
     * The type of the fallback picks the parser. For example, "600" with 300L gives 600L.
     * Unparseable text such as "abc", a missing key or a null map all give the fallback. A String
     * fallback returns the raw text.
     */
    private static <T> T getValueOr(Map<String, String> map, String key, T fallback) {
        try {
            String raw;
            synchronized (getInstance()) {
                if (map == null || !map.containsKey(key)) {
                    return fallback;
                }
                raw = map.get(key);
            }
            if (raw == null) {
                return fallback;
            }
            Object result = raw;
            if (fallback instanceof Long) {
                result = Long.valueOf(raw);
            } else {
                if (fallback instanceof Integer) {
                    result = Integer.valueOf(raw);
                } else {
                    if (fallback instanceof Float) {
                        result = Float.valueOf(raw);
                    } else {
                        if (fallback instanceof Double) {
                            result = Double.valueOf(raw);
                        }
                    }
                }
            }
            return (T) result;
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return fallback;
    }

    public static RemoteConfig getInstance() {
        // Double-checked locking; this relies on instance being volatile.
        if (instance == null) {
            synchronized (RemoteConfig.class) {
                if (instance == null) {
                    instance = new RemoteConfig();
                }
            }
        }
        return instance;
    }

    /**
     * Persists the string and then re-parses it into localValues. It is read with loadMap's
     * delimiter format.
     */
    public synchronized void setRemoteConfig(String jsonString) {
        SecureStorage.putSecureString(storedIdKey, jsonString);
        loadMap(localValues, jsonString);
    }

    public int getMaxSize() {
        return getValueOr(localValues, maxSizeKey, 200);
    }

    public int getMaxBatch() {
        return getValueOr(localValues, maxBatchKey, 5);
    }

    public String getCustomId() {
        return SecureStorage.getSecureString(customIdKey, "");
    }

    /**
     * An empty key is ignored. A null value is stored as "", which is how flushFlags clears a key.
     */
    public void setRawValue(String key, String value) {
        if (!TextUtils.isEmpty(key)) {
            SecureStorage.putSecureString(key, value == null ? "" : value);
        }
    }

    public int getMaxEntries() {
        return getValueOr(localValues, maxEntriesKey, 10);
    }

    public int getRetryCount() {
        int value = getValueOr(remoteValues, retryCountKey, 3);
        // A negative count falls back to 3; zero is allowed.
        return value >= 0 ? value : 3;
    }

    public synchronized void setLastCheckTime(long timestamp) {
        // A timestamp of 0 or less is replaced by the current NTP time.
        SecureStorage.putSecureLong(lastCheckTimeKey, timestamp > 0 ? timestamp : NtpManager.getNtpTime());
    }

    public String getStoredId() {
        return SecureStorage.getSecureString(storedIdKey, "");
    }

    /**
     * Updates memory and storage together. Passing 0 makes isExpired and isCacheExpired report
     * false.
     */
    public synchronized void setLastFetchTime(long timestamp) {
        lastFetchTime = timestamp;
        SecureStorage.putSecureLong(lastFetchTimeKey, timestamp);
    }

    public boolean isEnabled() {
        // Only an exact 1 enables. A missing or unparseable value falls back to 1, so it defaults
        // to enabled.
        return 1 == getValueOr(remoteValues, enabledKey, 1);
    }

    /**
     * Empty values are ignored. With cached true, only the in-memory token changes. Otherwise the
     * value also becomes cachedId and is persisted both to secure storage and to the file copy.
     */
    public synchronized void setToken(boolean cached, String value) {
        if (TextUtils.isEmpty(value)) {
            return;
        }
        token = value;
        if (!cached) {
            cachedId = value;
            NativeBridge.reportEvent(16, 0, false);
            NativeBridge.reportEvent(16, 1, false);
            ApiClient.queryNativeApi(4095, value);
            SecureStorage.putEncryptedValue(buildStorageKey(), value);
            writeCacheFile(value);
            String msg;
            Context ctx = AppContextHolder.getInstance().getContext();
            if (ctx != null) {
                String time = DeviceInfo.getInstallTime(ctx);
                if (!TextUtils.isEmpty(time)) {
                    // The second query sends the token and the install time joined by a separator;
                    // its error code goes into the log message.
                    final QueryResult result = ApiClient.queryNativeApi(58, value + HexXorCodec.decodeXorHex("51", "wvvvvwwvv") + time);
                    msg = HexXorCodec.decodeXorHex("424E48", "wvuvvvuvw") + result.errorCode;
                } else {
                    msg = HexXorCodec.decodeXorHex(
                            "404F4A111306263F373005054F551F1B0402141B1B211C1B10571F06571900191A55180455121A05010F",
                            "uwwuuvuwv");
                }
            } else {
                msg = HexXorCodec.decodeXorHex("434E48121007253F373304074C5614191902130E01561F045619031A1A", "vvuvvwvwv");
            }
            Logger2.logMessage(msg);
        }
    }

    public void setCustomId(String value) {
        if (!TextUtils.isEmpty(value)) {
            SecureStorage.putSecureString(customIdKey, value);
        }
    }

    public int getRequestTimeoutMs() {
        int value = getValueOr(remoteValues, requestTimeoutMsKey, 60000);
        // Zero or negative falls back to 60000.
        return value > 0 ? value : 60000;
    }

    public boolean isCacheExpired() {
        if (lastFetchTime <= 0) {
            return false;
        }
        // With the default 7200 s timeout, the cache expires 7200000 ms after the last fetch.
        return NtpManager.getNtpTime() > (lastFetchTime + getCacheTimeoutMs());
    }

    public long getCacheTtl() {
        // This is the product of three local limits times 2, with a floor of 10000. With the
        // defaults: 10 * 5 * 200 * 2 = 20000.
        long ttl = Math.round(RemoteConfig.getInstance().getMaxEntries() * RemoteConfig.getInstance().getMaxBatch() * RemoteConfig.getInstance().getMaxSize() * 2);
        return Math.max(ttl, 10000);
    }

    /**
     * Clears only the keys that getFlaggedValue has returned non-empty. The flags are never reset,
     * so every later call clears them again.
     */
    public void flushFlags() {
        if (flagOne.get()) {
            getInstance().setRawValue(keyFlagA, null);
        }
        if (flagTwo.get()) {
            getInstance().setRawValue(keyFlagB, null);
        }
        if (flagThree.get()) {
            getInstance().setRawValue(keyFlagC, null);
        }
    }

    /**
     * Returns "" for an empty key or an empty stored value. A non-empty read of one of the three
     * flag keys marks it for flushFlags.
     */
    public String getFlaggedValue(String key) {
        if (!TextUtils.isEmpty(key)) {
            String val = SecureStorage.getSecureString(key, "");
            if (!TextUtils.isEmpty(val)) {
                if (TextUtils.equals(key, keyFlagB)) {
                    flagTwo.getAndSet(true);
                    return val;
                } else {
                    if (TextUtils.equals(key, keyFlagA)) {
                        flagOne.getAndSet(true);
                        return val;
                    } else {
                        if (TextUtils.equals(key, keyFlagC)) {
                            flagThree.getAndSet(true);
                            return val;
                        } else {
                            return val;
                        }
                    }
                }
            }
        }
        return "";
    }

    /**
     * Persists the string and re-parses it into remoteValues, which drives the interval, timeout
     * and limit getters.
     */
    public synchronized void storeRemoteConfig(String jsonString) {
        SecureStorage.putSecureString(remoteConfigKey, jsonString);
        loadMap(remoteValues, jsonString);
    }

    public long getCacheTimeoutMs() {
        return getValueOr(remoteValues, cacheTimeoutSecKey, 7200L) * 1000;
    }

    public String getUsableToken() {
        String current = getToken();
        // An empty token, or one longer than 400 characters, is replaced by the stored one.
        if (TextUtils.isEmpty(current) || current.length() > 400) {
            return loadStoredToken();
        }
        return current;
    }

    public int getBatchLimit() {
        int value = getValueOr(remoteValues, batchLimitKey, 10000);
        // Zero or negative falls back to 10000.
        return value > 0 ? value : 10000;
    }
}
