/*
 * Rewrites each outgoing request before passing it down the chain. When the provider returns a
 * replacement for the URL's host, the URL is rebuilt around it and the replacement is recorded in
 * resolvedHosts. When the provider returns a feature value, an A-Feature header and a matching
 * cookie are added. Any failure along the way is logged, and the request still proceeds with
 * whatever changes were already made.
 */
package app.intercept;

import androidx.annotation.NonNull;

import java.io.IOException;
import java.net.URI;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import app.gateway.interceptor.Interceptor2;
import app.gateway2.AppInfoProvider2;
import logging.Logger2;
import http.headers.StringUtils;
import network.model.Request2;
import network.model.Response2;

public class DebugInterceptor implements Interceptor2 {
    private static final String TAG = "DebugInterceptor";
    /**
     * Collections.synchronizedSet guards concurrent adds. As a set, it keeps each substituted host
     * only once, and nothing here removes entries.
     */
    public final Set<String> resolvedHosts = Collections.synchronizedSet(new HashSet<String>());
    public final AppInfoProvider2 hostResolver;

    public DebugInterceptor(AppInfoProvider2 hostResolver) {
        this.hostResolver = hostResolver;
    }

    @Override
    @NonNull
    public Response2 intercept(@NonNull Chain chain) throws IOException {
        Request2 request = chain.request();

        // With a null provider the request passes through untouched.
        if (hostResolver != null) {
            String url = request.getUrl();
            if (!StringUtils.isEmpty(url)) {
                try {
                    URI uri = new URI(url);
                    String host = uri.getHost();

                    // 替换为指定的host，原host放入Host请求头
                    String resolvedHost = hostResolver.getHeader(host);
                    if (!StringUtils.isEmpty(resolvedHost)) {
                        // The original host goes into the Host header, so the server still sees
                        // the name the URL was built for. Only scheme, port, path, query and
                        // fragment are carried over to the new URI.
                        request.addHeader("Host", host);
                        String authority = resolvedHost + (uri.getPort() != -1 ? ":" + uri.getPort() : "");
                        URI resolvedUri = new URI(uri.getScheme(), authority, null, null, null);
                        // The raw path, query and fragment are appended as strings, so their
                        // existing percent-encoding is not applied a second time.
                        request.setUrl(resolvedUri.toString()
                                + (uri.getRawPath() == null ? "" : uri.getRawPath())
                                + (uri.getRawQuery() == null ? "" : "?" + uri.getRawQuery())
                                + (uri.getRawFragment() == null ? "" : "#" + uri.getRawFragment()));

                        resolvedHosts.add(resolvedHost);
                    }

                    String feature = hostResolver.getUserAgent();
                    if (!StringUtils.isEmpty(feature)) {
                        // 添加A-Feature请求头及对应的Cookie
                        request.addHeader("A-Feature", feature);
                        String cookie = "SPC_PFB_SHOPEEPAY_GATEWAY_TAG=" + feature + ";";
                        request.addHeader("Cookie", cookie);
                    }
                } catch (Throwable e) {
                    Logger2.error(TAG, e);
                }
            }
        }

        return chain.proceed(request);
    }
}
