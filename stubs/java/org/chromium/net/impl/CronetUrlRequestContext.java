// Stand-in for the Cronet fork's engine (org.chromium.net.impl.CronetUrlRequestContext): Cronet's network stack is
// native code that can't load on the JVM, so this engine carries each request over an OkHttp client of its own
// (HTTP/1.1 and HTTP/2 over TCP; QUIC hosts and paths are kept but reached over TCP too). It keeps the fork's extras
// that the app calls: host resolver, HTTP-DNS config, disk cache and its whitelist, net log, connect callback.
package org.chromium.net.impl;

import android.os.Process;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;
import okhttp3.Cache;
import okhttp3.Dns;
import okhttp3.EventListener;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import org.chromium.net.ExperimentalCronetEngine;
import org.chromium.net.ExperimentalUrlRequest;
import org.chromium.net.RequestFinishedInfo;
import org.chromium.net.UrlRequest;
import org.json.JSONObject;

public class CronetUrlRequestContext extends ExperimentalCronetEngine {

    public interface HostResolver {
        String[] lookup(String host);
    }

    public interface ConnectCallback {
        void onConnect(String protocol, byte[] receivedBytes, int pingRtt);
    }

    public interface QuicMetricsListener {
        void onQuicMetrics(Object collector);
    }

    public static class HttpDNSConfig {
        public final int[] connectTimeoutRetryIntervals;
        public final boolean multipleAddressEnabled;

        public HttpDNSConfig(int[] connectTimeoutRetryIntervals, boolean multipleAddressEnabled) {
            this.connectTimeoutRetryIntervals = connectTimeoutRetryIntervals;
            this.multipleAddressEnabled = multipleAddressEnabled;
        }
    }

    final Builder config;
    final OkHttpClient client;
    final Cache cache;
    final ExecutorService network;
    final List<RequestFinishedInfo.Listener> finishedListeners = new CopyOnWriteArrayList<>();
    final Set<String> quicUrls = ConcurrentHashMap.newKeySet();
    final Set<String> cacheWhitelist = ConcurrentHashMap.newKeySet();
    /** url -> when its response was stored in the disk cache */
    final Map<String, Long> cachedAt = new ConcurrentHashMap<>();
    volatile HostResolver hostResolver;
    volatile ConnectCallback connectCallback;
    volatile QuicMetricsListener quicMetricsListener;
    volatile HttpDNSConfig httpDnsConfig;
    volatile int networkStatus;
    volatile boolean cacheControlValidator;
    volatile boolean cacheTransactionWhiteList;
    volatile String netLogPath;
    /** host names whose last lookup the HTTP-DNS resolver answered */
    final Set<String> resolvedByHttpDns = ConcurrentHashMap.newKeySet();

    public CronetUrlRequestContext(Builder builder) {
        this.config = builder;
        network = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(() -> {
                Process.setThreadPriority(builder.threadPriority);
                r.run();
            }, "ChromiumNet");
            t.setDaemon(true);
            return t;
        });
        cache = builder.httpCacheMode == HTTP_CACHE_DISK && builder.storagePath != null
                ? new Cache(new File(builder.storagePath, "http"), Math.max(builder.httpCacheMaxSize, 1)) : null;
        OkHttpClient.Builder b = new OkHttpClient.Builder()
                .followRedirects(false)
                .followSslRedirects(false)
                .cache(cache)
                .dns(this::lookup)
                .eventListenerFactory(call -> {
                    CronetUrlRequest request = call.request().tag(CronetUrlRequest.class);
                    return request != null ? request.events : EventListener.NONE;
                });
        if (!builder.http2) b.protocols(Arrays.asList(Protocol.HTTP_1_1));
        client = b.build();
    }

    private List<InetAddress> lookup(String host) throws UnknownHostException {
        HostResolver resolver = hostResolver;
        List<InetAddress> found = null;
        if (resolver != null) {
            String[] ips = resolver.lookup(host);
            if (ips != null && ips.length > 0) {
                found = new ArrayList<>();
                for (String ip : ips) found.add(InetAddress.getByName(ip));
                resolvedByHttpDns.add(host);
            }
        }
        if (found == null) {
            resolvedByHttpDns.remove(host);
            found = Dns.SYSTEM.lookup(host);
        }
        HttpDNSConfig dns = httpDnsConfig;
        if (dns != null && !dns.multipleAddressEnabled && found.size() > 1) found = found.subList(0, 1);
        return found;
    }

    OkHttpClient clientFor(String host) {
        HttpDNSConfig dns = httpDnsConfig;
        if (dns == null) return client;
        // the first interval bounds each address's connect attempt before the next address is tried
        return client.newBuilder().connectTimeout(dns.connectTimeoutRetryIntervals[0], TimeUnit.MILLISECONDS).build();
    }

    boolean mayCache(String path) {
        if (!cacheTransactionWhiteList) return true;
        for (String p : cacheWhitelist) {
            if (p.endsWith("*") ? path.startsWith(p.substring(0, p.length() - 1)) : path.equals(p)) return true;
        }
        return false;
    }

    boolean isQuicUrl(String host, String path) {
        for (String entry : quicUrls) {
            int cut = entry.indexOf('/');
            String h = entry.substring(0, cut), p = entry.substring(cut);
            if (h.equals(host) && (p.endsWith("*") ? path.startsWith(p.substring(0, p.length() - 1)) : path.equals(p))) {
                return true;
            }
        }
        return false;
    }

    void finished(RequestFinishedInfo info, String method, int status) {
        for (RequestFinishedInfo.Listener l : finishedListeners) {
            l.getExecutor().execute(() -> l.onRequestFinished(info));
        }
        String path = netLogPath;
        if (path != null) {
            try (Writer w = new FileWriter(path, true)) {
                JSONObject line = new JSONObject();
                line.put("url", info.getUrl());
                line.put("method", method);
                line.put("status", status);
                line.put("reason", info.getFinishedReason());
                line.put("protocol", info.getMetrics().alternateProtocolName);
                line.put("time", System.currentTimeMillis());
                w.write(line + "\n");
            } catch (Exception ignored) {
            }
        }
    }

    // ---- the fork's extras ----

    public void setNetworkStatus(int networkStatus) {
        this.networkStatus = networkStatus;
        if (networkStatus == 0) client.connectionPool().evictAll();
    }

    public void setHostResolver(HostResolver resolver) {
        this.hostResolver = resolver;
    }

    public void setConnectCallback(ConnectCallback callback) {
        this.connectCallback = callback;
    }

    public void setQuicMetricsListener(QuicMetricsListener listener) {
        this.quicMetricsListener = listener;
    }

    public void addQuicUrl(String host, String path) {
        quicUrls.add(host + path);
    }

    public void setHttpDNSConfig(HttpDNSConfig config) {
        this.httpDnsConfig = config;
    }

    public void enabledCacheControlValidator(boolean enabled) {
        cacheControlValidator = enabled;
    }

    public void enabledCacheTransactionWhiteList(boolean enabled) {
        cacheTransactionWhiteList = enabled;
    }

    public void addCacheWhiteList(String path) {
        cacheWhitelist.add(path);
    }

    public void cleanDiskCacheFromDate(long from, long to) {
        if (cache == null) return;
        try {
            for (Iterator<String> it = cache.urls(); it.hasNext(); ) {
                Long at = cachedAt.get(it.next());
                if (at != null && at >= from && at <= to) it.remove();
            }
        } catch (IOException ignored) {
        }
    }

    public void cleanAllDiskCache() {
        if (cache == null) return;
        try {
            cache.evictAll();
            cachedAt.clear();
        } catch (IOException ignored) {
        }
    }

    public void startNetLogToFile(String fileName, boolean logAll) {
        netLogPath = fileName;
    }

    public void stopNetLog() {
        netLogPath = null;
    }

    // ---- CronetEngine ----

    @Override
    public String getVersionString() {
        return "Cronet/jvm-okhttp";
    }

    @Override
    public void shutdown() {
        network.shutdown();
        client.dispatcher().executorService().shutdown();
        client.connectionPool().evictAll();
    }

    @Override
    public ExperimentalUrlRequest.Builder newUrlRequestBuilder(String url, UrlRequest.Callback callback, Executor executor) {
        return new CronetUrlRequest.Builder(this, url, callback, executor);
    }

    @Override
    public void addRequestFinishedListener(RequestFinishedInfo.Listener listener) {
        finishedListeners.add(listener);
    }

    @Override
    public void removeRequestFinishedListener(RequestFinishedInfo.Listener listener) {
        finishedListeners.remove(listener);
    }
}
