/*
 * Describes one gateway call in final fields copied from a builder that defaults to POST, a retry
 * count of 1 and NO_INTERCEPT. build checks for either a path starting with "/" or an absolute
 * http or https URL. It also checks that a method is set and allows any body given, and that a
 * response type is present. The type parameter R ties the request to the GatewayResponse that
 * GatewayClient.execute returns for it.
 */
package app.gateway2;

import com.ixbevo.network.gateway.api.RequestInterceptorType;

import http.headers.LogUtils2;
import http.headers.MethodUtils;

import java.util.Map;

/**
 * request
 */
public class GatewayRequest<R> {
    public final String path;
    public final String url;
    public final String method;
    /**
     * Stored by reference from the builder and null unless its public field was assigned, as the
     * builder has no setter for it.
     */
    public final Map<String, String> headers;
    /**
     * Same as headers: null unless assigned directly on the builder.
     */
    public final Map<String, String> queryParams;
    public final Object body;
    public final RequestInterceptorType interceptorType;
    /**
     * Non-null in any request made by build, which rejects a missing type.
     */
    public final Class<R> responseType;
    public final int retryCount;

    /**
     * Copies without validation, so calling it directly skips the checks in build; the raw static
     * getters make the responseType assignment an unchecked conversion.
     */
    public GatewayRequest(GatewayRequestBuilder<R> builder) {
        this.path = GatewayRequestBuilder.getPath(builder);
        this.method = GatewayRequestBuilder.getMethod(builder);
        this.headers = GatewayRequestBuilder.getHeaders(builder);
        this.queryParams = GatewayRequestBuilder.getQueryParams(builder);
        this.body = GatewayRequestBuilder.getBody(builder);
        this.retryCount = GatewayRequestBuilder.getRetryCount(builder);
        this.responseType = GatewayRequestBuilder.getResponseType(builder);
        this.url = GatewayRequestBuilder.getUrl(builder);
        this.interceptorType = GatewayRequestBuilder.getInterceptorType(builder);
    }

    public String getPath() {
        return path;
    }

    public String getMethod() {
        return method;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public Map<String, String> getQueryParams() {
        return queryParams;
    }

    public Object getBody() {
        return body;
    }

    public RequestInterceptorType getInterceptorType() {
        return interceptorType;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public Class<R> getResponseType() {
        return responseType;
    }

    public String getUrl(){
        return url;
    }

    public static final class GatewayRequestBuilder<R> {

        public String method, path, url;
        public Map<String, String> headers = null;
        public Map<String, String> queryParams = null;
        public Object body;
        public RequestInterceptorType interceptorType;
        public int retryCount;
        /**
         * Declared as Class<?> though setResponseType accepts only Class<R>; the constructor reads
         * it back through a raw getter.
         */
        public Class<?> responseType;

        /**
         * With these defaults a request needs only a path or URL and a response type to build.
         */
        public GatewayRequestBuilder() {
            this.method = "POST";
            this.retryCount = 1;
            this.interceptorType = RequestInterceptorType.NO_INTERCEPT;
        }

        public GatewayRequest<R> build() {

            if (path == null) {
                LogUtils2.checkNotNull(url, "the url cannot be null, when path is null.");
                if (!url.startsWith("http://") && !url.startsWith("https://")) {
                    throw new IllegalArgumentException("the url must start with http:// or https://");
                }
            } else {
                LogUtils2.checkNotNull(path, "the path can't be null");
                // A relative path such as "api/x" throws; "/api/x" passes.
                if (!path.startsWith("/")) {
                    throw new IllegalArgumentException("the path must start with \"/\"");
                }
            }

            LogUtils2.checkNotNull(method, "the method can't be null");

            // Applies only when a body is set; a null body is accepted with any method, and a null
            // method has already failed the check above.
            if (body != null && !MethodUtils.permitsRequestBody(method)) {
                throw new IllegalArgumentException("method " + method + " must not have a request body.");
            }

            LogUtils2.checkNotNull(responseType, "the response type can't be null");

            return new GatewayRequest<>(this);
        }

        public GatewayRequestBuilder<R> setMethod(String method) {
            this.method = method;
            return this;
        }

        public GatewayRequestBuilder<R> setPath(String path) {
            this.path = path;
            return this;
        }

        public GatewayRequestBuilder<R> setBody(Object object) {
            this.body = object;
            return this;
        }

        public GatewayRequestBuilder<R> setInterceptorType(RequestInterceptorType interceptorType) {
            this.interceptorType = interceptorType;
            return this;
        }

        public GatewayRequestBuilder<R> setResponseType(Class<R> type) {
            this.responseType = type;
            return this;
        }

        public GatewayRequestBuilder<R> setUrl(String url){
            this.url = url;
            return this;
        }

        public static String getPath(GatewayRequestBuilder request) {
            return request.path;
        }

        public static String getMethod(GatewayRequestBuilder request) {
            return request.method;
        }

        public static Map getHeaders(GatewayRequestBuilder request) {
            return request.headers;
        }

        public static Map getQueryParams(GatewayRequestBuilder request) {
            return request.queryParams;
        }

        public static Object getBody(GatewayRequestBuilder request) {
            return request.body;
        }

        public static int getRetryCount(GatewayRequestBuilder request) {
            return request.retryCount;
        }

        public static Class getResponseType(GatewayRequestBuilder request) {
            return request.responseType;
        }

        public static String getUrl(GatewayRequestBuilder request){
            return request.url;
        }

        public static RequestInterceptorType getInterceptorType(GatewayRequestBuilder request){
            return request.interceptorType;
        }
    }
}
