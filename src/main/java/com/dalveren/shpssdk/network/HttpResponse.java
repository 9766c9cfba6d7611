/*
 * Holds the status, headers, charset, declared length and unread body stream of one HTTP response.
 * The body can be read raw through getStream, or through getBody, which reads the stream to the
 * end, decodes it and closes it. A caller should pick one: after getBody the stream is already
 * consumed and closed.
 */
package com.dalveren.shpssdk.network;

import com.dalveren.shpssdk.net.http.model.IoUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.List;
import java.util.Map;

public class HttpResponse {
    private final int statusCode;
    private final InputStream stream;
    private final Map<String, List<String>> headers;
    private final String charset;
    private final int contentLength;
    /**
     * Null until getBody decodes the body successfully; it stays null after a failed read.
     */
    private String body;

    public HttpResponse(int statusCode, InputStream stream, Map<String, List<String>> headers, String charset, int contentLength) {
        this.statusCode = statusCode;
        this.stream = stream;
        this.headers = headers;
        this.charset = charset;
        this.contentLength = contentLength;
    }

    /**
     * Returns an InputStream for reading the response body.
     */
    public InputStream getStream() {
        return stream;
    }

    public void closeStream() {
        IoUtils.closeQuietly(stream);
    }

    /**
     * @return The Content-Length of the response body.
     */
    public int getContentLength() {
        return contentLength;
    }

    /**
     * Returns the response body decoded with the charset, read once and cached. Returns null if reading fails.
     */
    public String getBody() {
        if (body == null) {
            try {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                int ch;
                // Reads one byte per call into memory with no size cap, whatever getContentLength
                // reports.
                while ((ch = stream.read()) != -1) {
                    baos.write(ch);
                }
                // An unknown charset name throws, which is caught below and leaves body null.
                body = baos.toString(charset);
            } catch (Throwable e) {
                e.printStackTrace();
            } finally {
                // Closes the stream whether decoding succeeded or failed, so a later call after a
                // failure reads from a closed stream.
                closeStream();
            }
        }

        return body;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public Map<String, List<String>> getHeaders() {
        return headers;
    }
}
