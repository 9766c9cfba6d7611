/*
 * Keeps one process-wide map from host name to resolved address text, loads it from secure storage
 * when the class is first used, and refreshes entries through background lookups. resolveAsync
 * takes a URL and pulls out its host. It skips the lookup when the cache is still fresh, when that
 * host is already pending, or when there is no network; otherwise it posts a ResolveTask to the
 * request executor. On success the task's callback stores the address, rewrites the whole
 * persisted cache and timestamp, and then clears the pending mark. getAddress and isResolved read
 * the map without taking the instance lock.
 */
package com.dalveren.shpssdk.network;

import android.net.Uri;
import android.text.TextUtils;

import com.dalveren.shpssdk.codec.HexXorCodec;
import com.dalveren.shpssdk.device.SecureStorage;
import com.dalveren.shpssdk.device.config.RemoteConfig;
import com.dalveren.shpssdk.ntp.NtpManager;
import com.dalveren.shpssdk.net.NetworkClient;
import com.dalveren.shpssdk.net.RequestManager;

import java.net.InetAddress;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Caches host-to-address lookups and persists them in secure storage.
 */
public class DnsCache {
    /**
     * Storage keys that putResolved writes the joined cache string and the last-success timestamp
     * under.
     */
    private static final String cacheKey = HexXorCodec.decodeXorHex("2626242A3238252A3434353F30", "uvwuvvvuw");
    private static final String timeKey = HexXorCodec.decodeXorHex("25262528333825283637353E3228223F3A30", "vvvwwvvwu");
    private static final DnsCache instance = new DnsCache();

    private final ConcurrentHashMap<String, String> resolvedHosts = new ConcurrentHashMap<>();
    /**
     * Used as a set of hosts with a lookup in flight; every value put is an empty string.
     */
    private final ConcurrentHashMap<String, String> pendingHosts = new ConcurrentHashMap<>();

    /**
     * One timestamp shared by all hosts, so any successful lookup makes every cached entry count
     * as fresh again; zero means no success is recorded, and then the freshness check in
     * resolveAsync never returns early.
     */
    private long lastResolveTime = 0;

    public static DnsCache getInstance() {
        return instance;
    }

    private DnsCache() {
        try {
            // A negative stored value is clamped to zero, which disables the freshness shortcut
            // until the next success.
            lastResolveTime = SecureStorage.getSecureLong(HexXorCodec.decodeXorHex("2625242A323824293534363F3029223E3B33", "uuwuvvwvv"), 0);
            if (lastResolveTime < 0) {
                lastResolveTime = 0;
            }
            String cache = SecureStorage.getSecureString(HexXorCodec.decodeXorHex("2427262A333B25293436343D30", "wwuuwuvvw"), "");
            if (TextUtils.isEmpty(cache)) {
                return;
            }
            // Splits the stored string into records, then each record into host and address; a
            // record is kept only if it yields exactly two non-empty parts, so malformed records
            // are dropped one by one while valid ones load.
            String[] cacheArray = cache.split(HexXorCodec.decodeXorHex("4C", "wuuvwuwvv"));
            if (cacheArray.length <= 0) {
                return;
            }

            for (String cacheHost : cacheArray) {
                String[] cacheHostArray = cacheHost.split(HexXorCodec.decodeXorHex("2A0B", "vwuvvvwuv"));
                if (cacheHostArray.length == 2) {
                    if (!TextUtils.isEmpty(cacheHostArray[0]) && !TextUtils.isEmpty(cacheHostArray[1])) {
                        resolvedHosts.put(cacheHostArray[0], cacheHostArray[1]);
                    }
                }
            }
        } catch (Throwable e) {
            // Any failure while loading leaves the map with whatever records were added before it,
            // and construction still completes.
            e.printStackTrace();
        }
    }

    /**
     * Synchronized on the same instance as resolveAsync and putResolved, so it runs on the
     * executor thread only when no caller is inside resolveAsync.
     */
    private synchronized void removePending(String host) {
        if (TextUtils.isEmpty(host)) {
            return;
        }
        if (pendingHosts.containsKey(host)) {
            pendingHosts.remove(host);
        }
    }

    public interface DnsCallback {
        void onResolved(String host, String address);

        void onFailure(String host);
    }

    public synchronized void resolveAsync(String url) {
        String host = extractHost(url);
        if (TextUtils.isEmpty(host)) {
            return;
        }

        // A cached address is kept until the cache timeout has passed
        if (isResolved(host)) {
            if (lastResolveTime > 0) {
                long now = System.currentTimeMillis();
                // Example: with a timeout of 60000 ms and lastResolveTime 1000, a call at now
                // 50000 gives 49000 < 60000 and returns; a call at now 70000 goes on to resolve
                // again.
                if (now - lastResolveTime < RemoteConfig.getInstance().getCacheTimeoutMs()) {
                    return;
                }
            }
        }
        // The check and the put below happen under one lock, so at most one lookup per host is in
        // flight.
        if (pendingHosts.containsKey(host) || !NetworkClient.isNetworkAvailable()) {
            return;
        }
        pendingHosts.put(host, "");
        RequestManager.getInstance().postToExecutor(new ResolveTask(host, new DnsCallback() {
            @Override
            public void onResolved(String host, String address) {
                // Storing before clearing the pending mark means a resolveAsync call landing
                // between these two steps still sees the host pending and does not start a
                // duplicate lookup.
                putResolved(host, address);
                removePending(host);
            }

            @Override
            public void onFailure(String host) {
                removePending(host);
            }
        }));
    }

    /**
     * Each success re-serializes the entire map rather than appending, so the stored string always
     * mirrors the map's non-empty pairs.
     */
    private synchronized void putResolved(String host, String address) {
        if (TextUtils.isEmpty(host) || TextUtils.isEmpty(address)) {
            return;
        }
        resolvedHosts.put(host, address);

        // The stored time and the freshness check in resolveAsync both read
        // System.currentTimeMillis.
        lastResolveTime = System.currentTimeMillis();

        SecureStorage.putSecureLong(timeKey, lastResolveTime);
        StringBuilder cachingHost = new StringBuilder();
        for (Map.Entry<String, String> entry : resolvedHosts.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
                continue;
            }
            if (cachingHost.length() > 0) {
                // A record separator goes only between records, so the string has no leading or
                // trailing separator; a host and its address are joined by a second separator.
                cachingHost.append(HexXorCodec.decodeXorHex("4E", "uuwuvwuvv"));
            }
            cachingHost.append(key);
            cachingHost.append(HexXorCodec.decodeXorHex("09", "uvuwwuvww"));
            cachingHost.append(value);
        }
        SecureStorage.putSecureString(cacheKey, cachingHost.toString());
    }

    public static String extractHost(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        String host = "";
        try {
            // The whole URL is lowercased before parsing, so cache keys are always lowercase host
            // names.
            url = url.toLowerCase();
            Uri uri = Uri.parse(url);
            // Uri.getHost returns null when the string has no authority part; callers test the
            // result with TextUtils.isEmpty, which treats null as empty.
            host = uri.getHost();
        } catch (Throwable ignored) {
        }
        return host;
    }

    public String getAddress(String host) {
        // Returns an empty string instead of null for unknown hosts or hosts with an empty
        // address.
        return isResolved(host) ? resolvedHosts.get(host) : "";
    }

    public boolean isResolved(String host) {
        return !TextUtils.isEmpty(host) && resolvedHosts.containsKey(host) && !TextUtils.isEmpty(resolvedHosts.get(host));
    }

    public static class ResolveTask implements Runnable {
        public String host;
        public DnsCallback callback;

        public ResolveTask(String host, DnsCallback callback) {
            this.host = host;
            this.callback = callback;
        }

        @Override
        public void run() {
            if (!TextUtils.isEmpty(host)) {
                try {
                    // Blocks the calling executor thread; only the first address returned is used,
                    // and a literal IP string comes back without a network query.
                    InetAddress address = InetAddress.getByName(host);
                    if (callback != null) {
                        callback.onResolved(host, address.getHostAddress());
                    }
                } catch (Throwable e) {
                    if (callback != null) {
                        callback.onFailure(host);
                    }
                }
            } else {
                // An empty host fails at once without a lookup; a null callback is tolerated on
                // every path.
                if (callback != null) {
                    callback.onFailure(host);
                }
            }
        }
    }
}
