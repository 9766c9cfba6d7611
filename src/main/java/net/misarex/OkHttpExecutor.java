/*
 * Sends a Request2 through OkHttp on the caller's thread and turns the reply into a Response2
 * whose body bytes are already fully read. Query parameters are merged into the URL and written
 * back onto the request. The body is built from its declared content type, and headers are copied
 * as given. The in-flight Call and a canceled flag are guarded by this object's lock, so execute
 * throws before starting if canceled has been set; the field keeps only the latest call.
 * CachedResponseBody wraps the OkHttp body and records the last read failure.
 */
package net.misarex;

import androidx.annotation.NonNull;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.Map;
import java.util.Set;

import network.model.ContentBody;
import network.model.Request2;
import network.model.Response2;
import network.model.ResponseBody2;

import okhttp3.Call;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;

import http.headers.StringUtils;

public class OkHttpExecutor implements HttpExecutor {

    public final OkHttpClient client;
    public volatile Call call;
    public volatile boolean canceled;

    public OkHttpExecutor(OkHttpClient client) {
        this.client = client;
    }

    @Override
    public Response2 execute(@NonNull Request2 request) throws IOException {

        final String url = request.getUrl();
        final String httpMethod = request.getMethod();
        final Map<String, String> queryParams = request.getQueryParams();
        final Map<String, String> headers = request.getHeaders();
        final ContentBody contentBody = request.getBody();
        // HttpUrl.get throws IllegalArgumentException on a malformed URL, before any request is
        // made.
        HttpUrl httpUrl = HttpUrl.get(url);
        if (queryParams != null && !queryParams.isEmpty()) {
            httpUrl = appendQuery(httpUrl, queryParams);
            request.setUrl(httpUrl.toString());
        }
        final RequestBody requestBody;
        if (contentBody != null) {
            String contentType = contentBody.getContentType();
            // A body without a content type is rejected outright; there is no default media type.
            if (contentType == null) {
                throw new IllegalArgumentException("contentType of request body can't be null");
            }
            requestBody = RequestBody.create(MediaType.get(contentType), contentBody.getContent());
        } else {
            requestBody = null;
        }

        // method() rejects a null body for POST or PUT and a non-null body for GET or HEAD, so the
        // Request2 method and body must agree.
        Request.Builder builder = new Request.Builder()
                .url(httpUrl)
                .method(httpMethod, requestBody);
        if (headers != null && !headers.isEmpty()) {
            // Headers.of throws on null names or values, so the map must hold none.
            builder.headers(Headers.of(headers));
        }
        Call call = client.newCall(builder.build());
        // The flag check and the storing of the call happen under one lock, so they cannot
        // interleave with other code synchronized on this executor.
        synchronized (this) {
            if (canceled) {
                throw new IOException("Canceled");
            }
            this.call = call;
        }

        Response response = call.execute();

        Response2.Builder builder2 = new Response2.Builder();
        builder2.setUrl(response.protocol().toString());
        builder2.setStatusCode(response.code());
        builder2.setMessage(response.message());
        Headers headers2 = response.headers();
        // names() gives each distinct name once and get returns its last value, so a repeated
        // header such as Set-Cookie keeps only one value here.
        if (headers2.size() > 0) {
            Set<String> headerNames = headers2.names();
            for (String headerName : headerNames) {
                if (!StringUtils.isEmpty(headerName)) {
                    builder2.addHeader(headerName, headers2.get(headerName));
                }
            }
        }
        ResponseBody body = response.body();
        if (body != null) {
            //read bytes here
            MediaType mediaType = body.contentType();
            // bytes() reads the source to the end and closes it, releasing the connection; it
            // throws if the bytes read disagree with Content-Length.
            byte[] bytes = new CachedResponseBody(body).bytes();
            String contentType = mediaType == null ? null : mediaType.toString();
            // The charset is null when the media type names none: application/json gives null,
            // while text/plain; charset=utf-8 gives UTF-8.
            Charset charset = mediaType == null ? null : mediaType.charset();
            builder2.setDecoder(new ResponseBody2(bytes, contentType, charset));
        }
        // With no response body, no decoder is set on the result.
        return builder2.build();
    }

    public final HttpUrl appendQuery(HttpUrl origin, Map<String, String> queryParams) {
        HttpUrl.Builder builder = origin.newBuilder();
        for (Map.Entry<String, String> entry : queryParams.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            // Pairs whose key or value StringUtils.isEmpty reports are skipped; the others are
            // percent-encoded and appended after any query already in the URL.
            if (!StringUtils.isEmpty(key) && !StringUtils.isEmpty(value)) {
                builder.addQueryParameter(key, value);
            }
        }
        return builder.build();
    }

    /**
     * Delegates close, length and type to the wrapped body but serves reads from its own buffered
     * source, so every read passes through the failure-recording wrapper.
     */
    public static final class CachedResponseBody extends ResponseBody {
        public final ResponseBody delegate;
        public final BufferedSource bufferedSource;
        /**
         * Written on each failed read, so it holds the latest failure; nothing here clears it.
         */
        public IOException readError;

        public CachedResponseBody(ResponseBody delegate) {
            this.delegate = delegate;
            final BufferedSource delegateSource = delegate.source();
            // Remembers the last read failure before rethrowing it
            ForwardingSource source = new ForwardingSource(delegateSource) {
                @Override
                public long read(Buffer sink, long byteCount) throws IOException {
                    try {
                        return super.read(sink, byteCount);
                    } catch (IOException e) {
                        readError = e;
                        throw e;
                    }
                }
            };
            // Buffered once in the constructor, so every source() call returns the same buffer and
            // bytes already buffered are not lost between calls.
            bufferedSource = Okio.buffer(source);
        }

        @Override
        public void close() {
            delegate.close();
        }

        @Override
        public long contentLength() {
            return delegate.contentLength();
        }

        @Override
        public MediaType contentType() {
            return delegate.contentType();
        }

        @Override
        public BufferedSource source() {
            return bufferedSource;
        }

    }
}
