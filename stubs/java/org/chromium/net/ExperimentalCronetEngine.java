// Stand-in for Cronet's API (org.chromium.net): the engine with its experimental options; build() gives the
// OkHttp-backed org.chromium.net.impl.CronetUrlRequestContext (the native engine can't load on the JVM).
package org.chromium.net;

import android.content.Context;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import org.chromium.net.impl.CronetUrlRequestContext;

public abstract class ExperimentalCronetEngine extends CronetEngine {

    public static class Builder {
        public final Context context;
        public boolean quicPlaintextCryption, brotli, http2 = true, quic;
        public String storagePath;
        public int httpCacheMode = HTTP_CACHE_DISABLED;
        public long httpCacheMaxSize;
        public int threadPriority = 10;
        public String experimentalOptions;
        /** host, port, alternate port */
        public final List<Object[]> quicHints = new ArrayList<>();

        public Builder(Context context) {
            this.context = context;
        }

        public Builder enableQuicPlaintextCryption(boolean value) { quicPlaintextCryption = value; return this; }
        public Builder enableBrotli(boolean value) { brotli = value; return this; }
        public Builder enableHttp2(boolean value) { http2 = value; return this; }
        public Builder enableQuic(boolean value) { quic = value; return this; }
        public Builder setStoragePath(String value) { storagePath = value; return this; }

        public Builder enableHttpCache(int cacheMode, long maxSize) {
            if ((cacheMode == HTTP_CACHE_DISK || cacheMode == HTTP_CACHE_DISK_NO_HTTP) && storagePath == null) {
                throw new IllegalArgumentException("Storage path must be set");
            }
            httpCacheMode = cacheMode;
            httpCacheMaxSize = maxSize;
            return this;
        }

        public Builder setThreadPriority(int priority) {
            if (priority > 19 || priority < -20) throw new IllegalArgumentException("Thread priority invalid");
            threadPriority = priority;
            return this;
        }

        public Builder addQuicHint(String host, int port, int alternatePort) {
            if (host.contains("/")) throw new IllegalArgumentException("Illegal QUIC Hint Host: " + host);
            quicHints.add(new Object[]{host, port, alternatePort});
            return this;
        }

        public Builder setExperimentalOptions(String options) { experimentalOptions = options; return this; }

        public ExperimentalCronetEngine build() {
            return new CronetUrlRequestContext(this);
        }
    }

    @Override
    public abstract ExperimentalUrlRequest.Builder newUrlRequestBuilder(String url, UrlRequest.Callback callback,
                                                                        Executor executor);

    public abstract void addRequestFinishedListener(RequestFinishedInfo.Listener listener);

    public abstract void removeRequestFinishedListener(RequestFinishedInfo.Listener listener);
}
