/*
 * Holds an immutable-at-build description of an HTTP request: URL, method, headers, body, media
 * type, timeout and host/port. RequestBuilder gathers these values and rejects nulls in most
 * setters. Its build() derives a multipart body from RequestParams when no body was set, then
 * calls the private constructor. The constructor copies each builder value through the builder's
 * static accessors. Only url, headers and cacheable are non-final, so only those can change after
 * construction.
 */
package com.dalveren.shpssdk.net.request;

import com.dalveren.shpssdk.codec.HexXorCodec;
import com.dalveren.shpssdk.net.http.model.FileSection;
import com.dalveren.shpssdk.net.http.model.FormFieldSection;
import com.dalveren.shpssdk.net.http.model.MultipartSection;
import com.dalveren.shpssdk.net.http.urlconnection.ExecutableRequest;

public final class HttpRequest {

    private String url;
    private Headers2 headers;
    private final MultipartSection body;
    /**
     * Set only through setCacheable; the builder never sets it, so a new request starts with
     * false.
     */
    private boolean cacheable;
    private final ExecutableRequest.MediaType2 mediaType;
    private final RequestParams params;
    private final String method;
    private final int timeout;
    private final String host;
    private final int port;

    public RequestParams getParams() {
        return params;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public MultipartSection getBody() {
        return body;
    }

    public void setCacheable(boolean cacheable) {
        this.cacheable = cacheable;
    }

    public String getMethod() {
        return method;
    }

    public int getPort() {
        return port;
    }

    public String getHost() {
        return host;
    }

    public int getTimeout() {
        return timeout;
    }

    public Headers2 getHeaders() {
        return headers;
    }

    public boolean isCacheable() {
        return cacheable;
    }

    public ExecutableRequest.MediaType2 getMediaType() {
        return mediaType;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Reads every value through the builder's static accessors; the header map is built here, at
     * request-build time.
     */
    private HttpRequest(RequestBuilder builder) {
        url = RequestBuilder.getUrl(builder);
        // setHeaders accepts null, and in that case the request's headers stay null rather than
        // empty.
        if (RequestBuilder.getHeaders(builder) != null) {
            headers = RequestBuilder.getHeaders(builder).build();
        }
        mediaType = RequestBuilder.getMediaType(builder);
        params = RequestBuilder.getParams(builder);
        body = RequestBuilder.getBody(builder);
        method = RequestBuilder.getMethod(builder);
        timeout = RequestBuilder.getTimeout(builder);
        host = RequestBuilder.getHost(builder);
        port = RequestBuilder.getPort(builder);
    }

    /**
     * builder class, create HttpRequest.
     */
    public static final class RequestBuilder {

        private RequestParams params;
        private MultipartSection body;
        private String url;
        private ExecutableRequest.MediaType2 mediaType = ExecutableRequest.MediaType2.DEFAULT;
        /**
         * Used when setMethod is never called; the default string is produced by HexXorCodec at
         * builder creation.
         */
        private String method = HexXorCodec.decodeXorHex("2323335A4D", "vwuwuvwuv");
        private String host;
        private int port;
        /**
         * Timeout in milliseconds, also the fallback for non-positive values passed to setTimeout.
         */
        private int timeout = 13000;
        /**
         * Each builder starts with its own empty header builder, so getHeaders never returns null
         * unless setHeaders(null) was called.
         */
        private Headers2.HeadersBuilder headers = new Headers2.HeadersBuilder();

        public RequestBuilder setParams(RequestParams params) {
            if (params == null) {
                throw new NullPointerException(HexXorCodec.decodeXorHex("0516071718055714161B571B1901561512571B02191A",
                        "uwuvuvwww"));
            }
            this.params = params;
            return this;
        }

        public RequestBuilder setBody(MultipartSection body) {
            if (body == null) {
                throw new NullPointerException(HexXorCodec.decodeXorHex("14191B0110180357141618551B1A025715125718001919",
                        "wvuuuvwww"));
            }
            this.body = body;
            return this;
        }

        /**
         * Non-positive values fall back to the default: setTimeout(0) or setTimeout(-5) both store
         * 13000, while setTimeout(500) stores 500.
         */
        public RequestBuilder setTimeout(int timeoutMilSeconds) {
            this.timeout = timeoutMilSeconds;
            if (timeout <= 0) {
                timeout = 13000;
            }
            return this;
        }

        public RequestBuilder setHeaders(Headers2.HeadersBuilder headersBuilder) {
            this.headers = headersBuilder;
            return this;
        }

        /**
         * Only host is null-checked; port is stored as given, with no range check.
         */
        public RequestBuilder setHostAndPort(String host, int port) {
            if (host == null) {
                throw new NullPointerException(HexXorCodec.decodeXorHex("1E18040155151719571818035517135619021A1B",
                        "vwwuuvvww"));
            }
            this.host = host;
            this.port = port;
            return this;
        }

        public RequestBuilder setMethod(String method) {
            if (method == null) {
                throw new NullPointerException(HexXorCodec.decodeXorHex("1218151A12135616161956181A025614105719031A19",
                        "wvvuvvvuw"));
            }
            this.method = method;
            return this;
        }

        public RequestBuilder setUrl(String url) {
            if (url == null) {
                throw new NullPointerException(HexXorCodec.decodeXorHex("1B22041A5616161B55181802561410571B001A1B",
                        "vwvvvuwuu"));
            }
            this.url = url;
            return this;
        }

        public RequestBuilder setMediaType(ExecutableRequest.MediaType2 mediaType) {
            if (mediaType == null) {
                throw new NullPointerException(HexXorCodec.decodeXorHex("1A12021E1A1355141719571819015717125619021A1A",
                        "wwvvuwuwv"));
            }
            this.mediaType = mediaType;
            return this;
        }

        /**
         * An explicit setBody always wins; params are turned into a body only when no body was
         * set. With neither set, the request's body is null.
         */
        public HttpRequest build() {
            if (body == null && params != null) {
                // getFiles() is non-null once addFile has been called, even if no file was
                // actually stored, so that case still yields a FileSection.
                if (params.getFiles() != null) {
                    body = new FileSection(params, method);
                } else {
                    body = new FormFieldSection(params, method);
                }
            }
            return new HttpRequest(this);
        }

        /**
         * These static accessors let the HttpRequest constructor read the builder's private
         * fields.
         */
        public static RequestParams getParams(RequestBuilder builder) {
            return builder.params;
        }

        public static MultipartSection getBody(RequestBuilder builder) {
            return builder.body;
        }

        public static String getUrl(RequestBuilder builder) {
            return builder.url;
        }

        public static ExecutableRequest.MediaType2 getMediaType(RequestBuilder builder) {
            return builder.mediaType;
        }

        public static String getMethod(RequestBuilder builder) {
            return builder.method;
        }

        public static String getHost(RequestBuilder builder) {
            return builder.host;
        }

        public static int getPort(RequestBuilder builder) {
            return builder.port;
        }

        public static Headers2.HeadersBuilder getHeaders(RequestBuilder builder) {
            return builder.headers;
        }

        public static int getTimeout(RequestBuilder builder) {
            return builder.timeout;
        }
    }
}
