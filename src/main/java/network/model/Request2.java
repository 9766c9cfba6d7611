/*
 * Holds an outgoing HTTP request as it passes through the inner interceptor chain. url, headers,
 * body and timeout stay mutable so interceptors can rewrite them, while the other fields are fixed
 * at build time. Instances come from Builder, which can start empty with a serializer, copy an
 * existing Request2, or take fields from a GatewayRequest; build() checks the url and the
 * interceptor type. Header lookups ignore case, and header additions drop empty names or values.
 */
package network.model;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.gateway.GatewayConfig;
import app.gateway2.GatewayRequest;

import com.ixbevo.network.gateway.api.RequestInterceptorType;

import http.headers.LogUtils2;
import http.headers.StringUtils;

import java.util.HashMap;
import java.util.Map;

public class Request2 {

    /**
     * Mutable along with headers, body and timeoutMillis; these are the fields interceptors may
     * change through the setters below.
     */
    public String url;
    public Map<String, String> headers;
    public ContentBody body;
    public long timeoutMillis;
    public final String cacheKey;
    public final String method;
    public final Map<String, String> queryParams;
    public final Map<String, String> pathParams;
    public final Object tag;
    public final int retryCount;
    public final Class<?> responseType;
    public final String contentType;
    public final GatewayConfig serializer;
    public final RequestInterceptorType interceptorType;

    /**
     * The header, query and path maps are the builder's own instances, not copies, so headers
     * added through the builder after build() also appear on this request.
     */
    public Request2(Builder builder) {
        this.url = Builder.extractUrl(builder);
        this.headers = Builder.extractHeaders(builder);
        this.body = Builder.extractBody(builder);
        this.timeoutMillis = Builder.extractTimeout(builder);
        this.cacheKey = Builder.extractCacheKey(builder);
        this.method = Builder.extractMethod(builder);
        this.queryParams = Builder.extractQueryParams(builder);
        this.pathParams = Builder.extractPathParams(builder);
        this.tag = Builder.extractTag(builder);
        this.retryCount = Builder.extractRetryCount(builder);
        this.responseType = Builder.extractResponseType(builder);
        this.contentType = Builder.extractContentType(builder);
        this.serializer = Builder.extractSerializer(builder);
        this.interceptorType = Builder.extractInterceptorType(builder);
    }

    @Nullable
    public String getHeader(String name) {
        // Scans every entry and compares names case-insensitively; if two keys differ only in
        // case, the value returned depends on HashMap iteration order. Returns null for a missing
        // header, an empty name or an empty map.
        if (headers != null && !headers.isEmpty() && !StringUtils.isEmpty(name)) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                if (entry != null && name.equalsIgnoreCase(entry.getKey())) {
                    return entry.getValue();
                }
            }
        }
        return null;
    }

    public void addHeader(String name, String value) {
        // Creates the map on first use, even when the pair below is then rejected.
        if (headers == null) {
            headers = new HashMap<>();
        }
        // Names or values that StringUtils.isEmpty rejects are skipped; a key with the same
        // spelling is overwritten.
        if (!StringUtils.isEmpty(name) && !StringUtils.isEmpty(value)) {
            headers.put(name, value);
        }
    }

    public void addHeaders(Map<String, String> headers) {
        // Null or empty maps are ignored, and each entry goes through addHeader, so the same
        // emptiness filter applies.
        if (headers == null || headers.isEmpty()) {
            return;
        }
        for (Map.Entry<String, String> entry : headers.entrySet()) {
            if (entry != null) {
                addHeader(entry.getKey(), entry.getValue());
            }
        }
    }

    public RequestInterceptorType getInterceptorType() {
        return interceptorType;
    }

    /**
     * @return the timeoutMillis
     */
    public long getTimeout() {
        return timeoutMillis;
    }

    public Class<?> getResponseType() {
        return responseType;
    }

    public String getContentType() {
        return contentType;
    }

    /**
     * @return the url
     */
    public String getUrl() {
        return url;
    }

    public void setBody(ContentBody body) {
        this.body = body;
    }

    public void setTimeout(long timeoutMillis) {
        this.timeoutMillis = timeoutMillis;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * @return the serializer
     */
    @NonNull public GatewayConfig getSerializer() {
        return serializer;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public String getMethod() {
        return method;
    }

    public Map<String, String> getPathParams() {
        return pathParams;
    }

    public String getCacheKey() {
        return cacheKey;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public Map<String, String> getQueryParams() {
        return queryParams;
    }

    public ContentBody getBody() {
        return body;
    }

    public Object getTag() {
        return this.tag;
    }

    /**
     * Collects request fields with defaults of method POST, retry count 1 and an empty content
     * type; timeout starts at 0, and url, body and interceptor type start as null.
     */
    public static class Builder {

        public String url;
        public final Map<String, String> headers = new HashMap<>();
        public ContentBody body;
        public long timeout;
        public String cacheKey;
        public String method = "POST";
        public final Map<String, String> queryParams = new HashMap<>();
        public final Map<String, String> pathParams = new HashMap<>();
        public Object tag;
        public int retryCount = 1;
        public Class<?> responseType;
        public String contentType = "";
        @NonNull
        public final GatewayConfig serializer;

        public RequestInterceptorType interceptorType;

        public Builder(GatewayConfig serializer) {
            this.serializer = serializer;
        }

        /**
         * Copies a request so it can be changed and rebuilt; the maps are copied with putAll, so
         * this builder's maps are independent of the source, while body, tag and serializer are
         * shared references.
         */
        public Builder(Request2 request2) {
            this.url = request2.url;
            this.headers.putAll(request2.headers);
            this.body = request2.body;
            this.timeout = request2.timeoutMillis;
            this.cacheKey = request2.cacheKey;
            this.method = request2.method;
            this.queryParams.putAll(request2.queryParams);
            this.pathParams.putAll(request2.pathParams);
            this.tag = request2.tag;
            this.retryCount = request2.retryCount;
            this.responseType = request2.responseType;
            this.contentType = request2.contentType;
            this.serializer = request2.serializer;
            this.interceptorType = request2.interceptorType;

        }

        /**
         * Takes the cache key from the gateway request's path and the tag from its body. url,
         * content body, timeout, content type and path params are not taken, so setUrl must be
         * called before build(). Null header or query maps are skipped.
         */
        public Builder(GatewayRequest<?> request, GatewayConfig serializer) {
            this.cacheKey = request.getPath();
            this.method = request.getMethod();
            if (request.getHeaders() != null) {
                this.headers.putAll(request.getHeaders());
            }
            if (request.getQueryParams() != null) {
                this.queryParams.putAll(request.getQueryParams());
            }
            this.tag = request.getBody();
            this.retryCount = request.getRetryCount();
            this.responseType = request.getResponseType();
            this.serializer = serializer;
            this.interceptorType = request.getInterceptorType();
        }

        public Builder setMethod(String method) {
            this.method = method;
            return this;
        }

        public Builder setCacheKey(String cacheKey) {
            this.cacheKey = cacheKey;
            return this;
        }

        public Builder setBody(ContentBody body) {
            this.body = body;
            return this;
        }

        /**
         * These accessors exist for the Request2 constructor to read the builder; the raw Map
         * results are assigned unchecked to the typed fields.
         */
        private static String extractUrl(Builder builder) {
            return builder.url;
        }

        private static Map extractHeaders(Builder builder) {
            return builder.headers;
        }

        private static Class extractResponseType(Builder builder) {
            return builder.responseType;
        }

        private static String extractContentType(Builder builder) {
            return builder.contentType;
        }

        private static GatewayConfig extractSerializer(Builder builder) {
            return builder.serializer;
        }

        private static RequestInterceptorType extractInterceptorType(Builder builder) {
            return builder.interceptorType;
        }

        private static ContentBody extractBody(Builder builder) {
            return builder.body;
        }

        private static long extractTimeout(Builder builder) {
            return builder.timeout;
        }

        private static String extractCacheKey(Builder builder) {
            return builder.cacheKey;
        }

        private static String extractMethod(Builder builder) {
            return builder.method;
        }

        private static Map extractQueryParams(Builder builder) {
            return builder.queryParams;
        }

        private static Map extractPathParams(Builder builder) {
            return builder.pathParams;
        }

        private static Object extractTag(Builder builder) {
            return builder.tag;
        }

        private static int extractRetryCount(Builder builder) {
            return builder.retryCount;
        }

        public Request2.Builder setInterceptorType(RequestInterceptorType interceptorType) {
            this.interceptorType = interceptorType;
            return this;
        }

        public Request2.Builder setContentType(String contentType) {
            this.contentType = contentType;
            return this;
        }

        /**
         * Same emptiness filter as Request2.addHeader; the map here is never null.
         */
        public Request2.Builder addHeader(String name, String value) {
            if (!StringUtils.isEmpty(name) && !StringUtils.isEmpty(value)) {
                this.headers.put(name, value);
            }
            return this;
        }

        /**
         * Checks url and interceptor type with LogUtils2.checkNotNull before constructing; no
         * other field is checked.
         */
        public Request2 build() {
            LogUtils2.checkNotNull(this.url, "url can't be null");
            LogUtils2.checkNotNull(this.interceptorType, "interceptor type can't be null.");
            return new Request2(this);
        }

        public Request2.Builder setUrl(String url) {
            this.url = url;
            return this;
        }
    }
}
