// Stand-in for Cronet's API (org.chromium.net): the engine that makes requests.
package org.chromium.net;

import java.util.concurrent.Executor;

public abstract class CronetEngine {
    public static final int HTTP_CACHE_DISABLED = 0;
    public static final int HTTP_CACHE_IN_MEMORY = 1;
    public static final int HTTP_CACHE_DISK_NO_HTTP = 2;
    public static final int HTTP_CACHE_DISK = 3;

    public abstract String getVersionString();

    public abstract void shutdown();

    public abstract UrlRequest.Builder newUrlRequestBuilder(String url, UrlRequest.Callback callback, Executor executor);
}
