/*
 * Carries an HTTP result back up the inner interceptor chain: status code, headers and timings,
 * the raw body, the parsed GatewayResponse, a decoder and the originating Request2. Instances are
 * made through Builder. Afterwards code, error message, body, result, decoder, timings and request
 * can still be set, while url, status, message and headers have no setters. The code starts at
 * -100 as a not-yet-set marker, and hasResultCode and isSuccessful depend on it.
 */
package network.model;

import app.gateway2.GatewayResponse;

import http.headers.StringUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 返回底层相关信息，如statusCode、耗时等，和方便取的rawBody，用于外层获取
 */
public class Response2 {
    /** 返回url地址 */
    public String url;
    /** HttpStatusCode */
    public int statusCode;
    /** HttpMessage */
    public String message;
    /** rawBody */
    public String rawBody;
    /** 结果数据 **/
    public GatewayResponse<?> result;
    /** ResponseBody2 **/
    public ResponseBody2 decoder;
    /**  返回http的请求耗时 */
    public long requestTime;
    /**  从发送请求，到接收响应数据结束的总耗时 */
    public long responseTime;
    /** 返回的response中的headers */
    public Map<String, String> headers;
    /** 返回的结果码 */
    public int code = -100;
    /** error message */
    public String errorMessage;
    /** request **/
    public Request2 request;

    /**
     * Copies every builder field; headers is the builder's own map and stays null unless addHeader
     * was called on the builder.
     */
    public Response2(Builder builder) {
        this.url = Builder.extractUrl(builder);
        this.statusCode = Builder.extractStatusCode(builder);
        this.message = Builder.extractMessage(builder);
        this.code = Builder.extractCode(builder);
        this.rawBody = Builder.extractRawBody(builder);
        this.errorMessage = Builder.extractErrorMessage(builder);
        this.requestTime = Builder.extractRequestTime(builder);
        this.responseTime = Builder.extractResponseTime(builder);
        this.headers = Builder.extractHeaders(builder);
        this.decoder = Builder.extractDecoder(builder);
        this.result = Builder.extractResult(builder);
        this.request = Builder.extractRequest(builder);
    }

    public int getCode() {
        return this.code;
    }

    public String getErrorMessage() {
        return this.errorMessage;
    }

    public String getRawBody() {
        return this.rawBody;
    }

    public Map<String, String> getHeaders() {
        return this.headers;
    }

    public int getStatusCode() {
        return this.statusCode;
    }

    public String getMessage() {
        return this.message;
    }

    public String getUrl() {
        return this.url;
    }

    public GatewayResponse<?> getResult() {
        return this.result;
    }

    public ResponseBody2 getDecoder() {
        return this.decoder;
    }

    public long getRequestTime() {
        return this.requestTime;
    }

    public long getResponseTime() {
        return this.responseTime;
    }

    public Request2 getRequest() {
        return this.request;
    }

    /**
     * Case-insensitive scan like Request2.getHeader; returns null when no headers were added, the
     * name is empty or nothing matches.
     */
    public String getHeader(String name) {
        if (this.headers != null && !this.headers.isEmpty() && !StringUtils.isEmpty(name)) {
            for (Map.Entry<String, String> entry : this.headers.entrySet()) {
                if (entry != null && name.equalsIgnoreCase(entry.getKey())) {
                    return entry.getValue();
                }
            }
        }
        return null;
    }

    /**
     * True for a code that was set and is non-zero: -100 (unset) and 0 both give false, while -2
     * or 1001 give true.
     */
    public boolean hasResultCode() {
        return this.code != 0 && this.code != -100;
    }

    /**
     * Needs both a 2xx status and code 0; status 200 with the code still at -100 fails, and so
     * does status 304 with code 0.
     */
    public boolean isSuccessful() {
        return this.isHttpSuccess() && this.code == 0;
    }

    public boolean isHttpSuccess() {
        // Covers 200 through 299 inclusive; a statusCode left at 0 counts as a failure.
        return this.statusCode >= 200 && this.statusCode < 300;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public void setRawBody(String rawBody) {
        this.rawBody = rawBody;
    }

    public void setResult(GatewayResponse<?> result) {
        this.result = result;
    }

    public void setDecoder(ResponseBody2 decoder) {
        this.decoder = decoder;
    }

    public void setRequestTime(long requestTime) {
        this.requestTime = requestTime;
    }

    public void setResponseTime(long responseTime) {
        this.responseTime = responseTime;
    }

    public void setRequest(Request2 request) {
        this.request = request;
    }

    /**
     * Collects fields for one Response2; requestTime and responseTime have no builder setters, so
     * they start at 0 and are set on the built response instead.
     */
    public static class Builder {
        /** 返回url地址 */
        public String url;
        /** HttpStatusCode */
        public int statusCode;
        /** HttpMessage */
        public String message;
        /** rawBody */
        public String rawBody;
        /**  decoder */
        public ResponseBody2 decoder;
        /** 结果数据 **/
        public GatewayResponse<?> result;
        /** request **/
        public Request2 request;
        /**  返回http的请求耗时 */
        public long requestTime;
        /**  从发送请求，到接收响应数据结束的总耗时 */
        public long responseTime;
        /** 返回的response中的headers */
        public Map<String, String> headers;
        /** 返回的结果码 */
        public int code = -100;
        /** error message */
        public String errorMessage;

        public Builder() {
        }

        /**
         * Creates the map on first use even if this pair is then skipped as empty, so any call
         * makes the built response's headers non-null.
         */
        public Builder addHeader(String name, String value) {
            if (this.headers == null) {
                this.headers = new HashMap();
            }

            if (!StringUtils.isEmpty(name) && !StringUtils.isEmpty(value)) {
                this.headers.put(name, value);
            }

            return this;
        }

        private static String extractUrl(Builder builder) {
            return builder.url;
        }

        private static int extractStatusCode(Builder builder) {
            return builder.statusCode;
        }

        private static GatewayResponse<?> extractResult(Builder builder) {
            return builder.result;
        }

        private static Request2 extractRequest(Builder builder) {
            return builder.request;
        }

        private static String extractMessage(Builder builder) {
            return builder.message;
        }

        private static int extractCode(Builder builder) {
            return builder.code;
        }

        private static String extractRawBody(Builder builder) {
            return builder.rawBody;
        }

        private static String extractErrorMessage(Builder builder) {
            return builder.errorMessage;
        }

        private static long extractRequestTime(Builder builder) {
            return builder.requestTime;
        }

        private static long extractResponseTime(Builder builder) {
            return builder.responseTime;
        }

        private static Map<String, String> extractHeaders(Builder builder) {
            return builder.headers;
        }

        private static ResponseBody2 extractDecoder(Builder builder) {
            return builder.decoder;
        }

        /**
         * Nothing is validated: a response built with status 0 and code -100 is valid here, and
         * isSuccessful reports it as a failure.
         */
        public Response2 build() {
            return new Response2(this);
        }

        public Builder setCode(int code) {
            this.code = code;
            return this;
        }

        public Builder setErrorMessage(String errorMessage) {
            this.errorMessage = errorMessage;
            return this;
        }

        public Builder setRawBody(String rawBody) {
            this.rawBody = rawBody;
            return this;
        }

        public Builder setStatusCode(int statusCode) {
            this.statusCode = statusCode;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        public Builder setResult(GatewayResponse<?> result) {
            this.result = result;
            return this;
        }

        public Builder setDecoder(ResponseBody2 decoder) {
            this.decoder = decoder;
            return this;
        }

        public Builder setRequest(Request2 request) {
            this.request = request;
            return this;
        }
    }
}
