// Stand-in for the Cronet fork's request (org.chromium.net.impl.CronetUrlRequest): runs the request over the
// engine's OkHttp client on the engine's network threads and hands each step to the caller's Callback on the
// caller's executor, as Cronet does (response started, one read per read(), redirects followed only when asked).
// The metrics are taken from OkHttp's call events.
package org.chromium.net.impl;

import android.os.SystemClock;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.nio.ByteBuffer;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicBoolean;
import okhttp3.CacheControl;
import okhttp3.Call;
import okhttp3.Connection;
import okhttp3.EventListener;
import okhttp3.Handshake;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.BufferedSource;
import org.chromium.net.CronetException;
import org.chromium.net.ExperimentalUrlRequest;
import org.chromium.net.NetworkException;
import org.chromium.net.RequestFinishedInfo;
import org.chromium.net.UploadDataProvider;
import org.chromium.net.UploadDataSink;
import org.chromium.net.UrlRequest;
import org.chromium.net.UrlResponseInfo;

public class CronetUrlRequest extends ExperimentalUrlRequest {

    public static class Builder extends ExperimentalUrlRequest.Builder {
        private final CronetUrlRequestContext context;
        private final String url;
        private final UrlRequest.Callback callback;
        private final Executor executor;
        private String method;
        private final List<Map.Entry<String, String>> headers = new ArrayList<>();
        private UploadDataProvider upload;
        private final ArrayList<Object> annotations = new ArrayList<>();

        Builder(CronetUrlRequestContext context, String url, UrlRequest.Callback callback, Executor executor) {
            if (url == null || callback == null || executor == null) throw new NullPointerException();
            this.context = context;
            this.url = url;
            this.callback = callback;
            this.executor = executor;
        }

        @Override
        public Builder setHttpMethod(String method) {
            this.method = method;
            return this;
        }

        @Override
        public Builder addHeader(String header, String value) {
            headers.add(new AbstractMap.SimpleImmutableEntry<>(header, value));
            return this;
        }

        @Override
        public Builder setUploadDataProvider(UploadDataProvider provider, Executor executor) {
            if (method == null) method = "POST";
            this.upload = provider;
            return this;
        }

        @Override
        public Builder allowDirectExecutor() {
            return this;
        }

        @Override
        public Builder addRequestAnnotation(Object annotation) {
            annotations.add(annotation);
            return this;
        }

        @Override
        public CronetUrlRequest build() {
            return new CronetUrlRequest(this);
        }
    }

    private final CronetUrlRequestContext context;
    private final UrlRequest.Callback callback;
    private final Executor executor;
    private final List<Map.Entry<String, String>> headers;
    private final ArrayList<Object> annotations;
    private final List<String> urlChain = new ArrayList<>();
    private final RequestFinishedInfo.Metrics metrics = new RequestFinishedInfo.Metrics();
    private final AtomicBoolean started = new AtomicBoolean();
    private final AtomicBoolean done = new AtomicBoolean();
    private volatile boolean canceled;
    private String method;
    private UploadDataProvider upload;
    private String url;
    private volatile String pendingRedirect;
    private volatile Call call;
    private volatile Response response;
    private volatile BufferedSource body;
    private volatile UrlResponseInfo info;
    private long received;
    final EventListener events = new Events();

    CronetUrlRequest(Builder b) {
        context = b.context;
        callback = b.callback;
        executor = b.executor;
        headers = new ArrayList<>(b.headers);
        annotations = b.annotations;
        method = b.method != null ? b.method : "GET";
        upload = b.upload;
        url = b.url;
    }

    public List<Map.Entry<String, String>> getRequestHeadersList() {
        return headers;
    }

    @Override
    public void start() {
        if (!started.compareAndSet(false, true)) throw new IllegalStateException("Request is already started.");
        metrics.requestStart = new Date();
        tick("start_ticks");
        urlChain.add(url);
        context.network.execute(this::fetch);
    }

    @Override
    public void followRedirect() {
        String next = pendingRedirect;
        if (next == null) throw new IllegalStateException("No redirect to follow.");
        pendingRedirect = null;
        int code = info.getHttpStatusCode();
        if (code == 303 || ((code == 301 || code == 302) && "POST".equals(method))) {
            method = "GET";
            upload = null;
        }
        url = next;
        urlChain.add(next);
        context.network.execute(this::fetch);
    }

    @Override
    public void read(ByteBuffer buffer) {
        if (!buffer.hasRemaining()) throw new IllegalArgumentException("ByteBuffer is already full.");
        context.network.execute(() -> {
            if (done.get()) return;
            try {
                int n = body.read(buffer);
                if (n == -1) {
                    response.close();
                    finish(RequestFinishedInfo.SUCCEEDED, null);
                    post(() -> callback.onSucceeded(this, info));
                } else {
                    received += n;
                    info.setReceivedByteCount(received);
                    post(() -> callback.onReadCompleted(this, info, buffer));
                }
            } catch (IOException e) {
                fail(e);
            }
        });
    }

    @Override
    public void cancel() {
        if (!finish(RequestFinishedInfo.CANCELED, null)) return;
        canceled = true;
        Call c = call;
        if (c != null) c.cancel();
        Response r = response;
        if (r != null) r.close();
        executor.execute(() -> callback.onCanceled(this, info));
    }

    @Override
    public boolean isDone() {
        return done.get();
    }

    private void fetch() {
        if (done.get()) return;
        try {
            HttpUrl httpUrl = HttpUrl.get(url);
            Request.Builder rb = new Request.Builder().url(httpUrl).tag(CronetUrlRequest.class, this);
            String contentType = null;
            for (Map.Entry<String, String> h : headers) {
                rb.addHeader(h.getKey(), h.getValue());
                if ("Content-Type".equalsIgnoreCase(h.getKey())) contentType = h.getValue();
            }
            RequestBody requestBody = null;
            if (upload != null) {
                requestBody = RequestBody.create(readUpload(upload), contentType == null ? null : MediaType.parse(contentType));
            }
            rb.method(method, requestBody);
            if (!context.mayCache(httpUrl.encodedPath())) rb.cacheControl(new CacheControl.Builder().noStore().build());
            metrics.alternateProtocolName = context.isQuicUrl(httpUrl.host(), httpUrl.encodedPath()) ? "quic" : null;
            Call c = context.clientFor(httpUrl.host()).newCall(rb.build());
            call = c;
            Response r = c.execute();
            response = r;
            if (done.get()) {
                r.close();
                return;
            }
            List<Map.Entry<String, String>> rh = new ArrayList<>();
            for (int i = 0; i < r.headers().size(); i++) {
                rh.add(new AbstractMap.SimpleImmutableEntry<>(r.headers().name(i), r.headers().value(i)));
            }
            boolean cached = r.cacheResponse() != null && r.networkResponse() == null;
            if (!cached && r.networkResponse() != null && context.cache != null) {
                context.cachedAt.put(url, System.currentTimeMillis());
            }
            metrics.alternateProtocolName = r.protocol().toString();
            metrics.fromHttpDns = context.resolvedByHttpDns.contains(httpUrl.host());
            info = new UrlResponseInfo(urlChain, r.code(), r.message(), rh, cached, r.protocol().toString());
            String location = r.header("Location");
            if (r.isRedirect() && location != null) {
                HttpUrl next = httpUrl.resolve(location);
                r.close();
                if (next == null) throw new IOException("Unsafe redirect to " + location);
                pendingRedirect = next.toString();
                post(() -> callback.onRedirectReceived(this, info, next.toString()));
            } else {
                body = r.body().source();
                post(() -> callback.onResponseStarted(this, info));
            }
        } catch (IOException | IllegalArgumentException e) {
            fail(e);
        }
    }

    private static byte[] readUpload(UploadDataProvider provider) throws IOException {
        long length = provider.getLength();
        okio.Buffer out = new okio.Buffer();
        ByteBuffer chunk = ByteBuffer.allocate(8192);
        IOException[] error = new IOException[1];
        while (length < 0 || out.size() < length) {
            CountDownLatch latch = new CountDownLatch(1);
            boolean[] last = new boolean[1];
            chunk.clear();
            provider.read(new UploadDataSink() {
                @Override public void onReadSucceeded(boolean finalChunk) { last[0] = finalChunk; latch.countDown(); }
                @Override public void onReadError(Exception e) { error[0] = new IOException(e); latch.countDown(); }
                @Override public void onRewindSucceeded() {}
                @Override public void onRewindError(Exception e) {}
            }, chunk);
            try {
                latch.await();
            } catch (InterruptedException e) {
                throw new IOException(e);
            }
            if (error[0] != null) throw error[0];
            chunk.flip();
            if (!chunk.hasRemaining() && length >= 0) throw new IOException("Upload ended before its length");
            out.write(chunk);
            if (last[0]) break;
        }
        return out.readByteArray();
    }

    private void fail(Exception e) {
        if (!finish(RequestFinishedInfo.FAILED, null)) return;
        NetworkException error = NetworkException.from(e);
        Response r = response;
        if (r != null) r.close();
        executor.execute(() -> callback.onFailed(this, info, error));
    }

    /** Runs a callback step on the caller's executor; a step that throws fails the request, as in Cronet. */
    private void post(Step step) {
        executor.execute(() -> {
            if (canceled) return;
            try {
                step.run();
            } catch (Exception e) {
                if (!done.get()) cancel();
            }
        });
    }

    private interface Step {
        void run() throws Exception;
    }

    private boolean finish(int reason, CronetException error) {
        if (!done.compareAndSet(false, true)) return false;
        if (metrics.requestEnd == null) {
            metrics.requestEnd = new Date();
            tick("request_end");
        }
        if (metrics.receivedByteCount == null) metrics.receivedByteCount = received;
        String method = this.method;
        int status = info != null ? info.getHttpStatusCode() : 0;
        context.finished(new RequestFinishedInfo(url, annotations, metrics, reason, info, error), method, status);
        return true;
    }

    private void tick(String name) {
        metrics.extendMetrics.put(name, SystemClock.uptimeMillis());
    }

    private final class Events extends EventListener {
        private boolean connected;
        private long connectStarted;

        @Override public void dnsStart(Call call, String domainName) {
            metrics.dnsStart = new Date();
            tick("dns_start");
        }

        @Override public void dnsEnd(Call call, String domainName, List<InetAddress> list) {
            metrics.dnsEnd = new Date();
            tick("dns_end");
        }

        @Override public void connectStart(Call call, InetSocketAddress address, Proxy proxy) {
            connected = true;
            connectStarted = System.currentTimeMillis();
            metrics.connectStart = new Date(connectStarted);
            tick("connect_start");
        }

        @Override public void secureConnectStart(Call call) {
            metrics.sslStart = new Date();
            tick("ssl_start");
        }

        @Override public void secureConnectEnd(Call call, Handshake handshake) {
            metrics.sslEnd = new Date();
            tick("ssl_end");
            if (handshake != null) {
                switch (handshake.tlsVersion()) {
                    case SSL_3_0: metrics.tlsVersion = 2; break;
                    case TLS_1_0: metrics.tlsVersion = 3; break;
                    case TLS_1_1: metrics.tlsVersion = 4; break;
                    case TLS_1_2: metrics.tlsVersion = 5; break;
                    case TLS_1_3: metrics.tlsVersion = 6; break;
                    default: metrics.tlsVersion = 0;
                }
            }
        }

        @Override public void connectEnd(Call call, InetSocketAddress address, Proxy proxy, Protocol protocol) {
            metrics.connectEnd = new Date();
            tick("connect_end");
            CronetUrlRequestContext.ConnectCallback cb = context.connectCallback;
            if (cb != null) {
                cb.onConnect(protocol == null ? null : protocol.toString(), null,
                        (int) (System.currentTimeMillis() - connectStarted));
            }
        }

        @Override public void connectionAcquired(Call call, Connection connection) {
            metrics.socketReused = !connected;
            java.net.Socket s = connection.socket();
            metrics.remoteIP = s.getInetAddress().getHostAddress();
            metrics.remotePort = s.getPort();
            metrics.localIP = s.getLocalAddress().getHostAddress();
            metrics.localPort = s.getLocalPort();
        }

        @Override public void requestHeadersStart(Call call) {
            metrics.sendingStart = new Date();
            tick("send_start");
        }

        @Override public void requestHeadersEnd(Call call, Request request) {
            metrics.sendingEnd = new Date();
            tick("send_end");
            metrics.sentByteCount = request.headers().byteCount();
        }

        @Override public void requestBodyEnd(Call call, long byteCount) {
            metrics.sendingEnd = new Date();
            tick("send_end");
            metrics.sentByteCount = (metrics.sentByteCount == null ? 0 : metrics.sentByteCount) + byteCount;
        }

        @Override public void responseHeadersEnd(Call call, Response response) {
            metrics.responseStart = new Date();
            tick("receive_headers_end");
        }

        @Override public void cacheHit(Call call, Response response) {
            metrics.responseStart = new Date();
            tick("receive_headers_end");
        }
    }
}
