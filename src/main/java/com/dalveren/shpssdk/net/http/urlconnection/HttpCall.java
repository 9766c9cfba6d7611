/*
 * Runs one HTTP exchange over an HttpURLConnection for ExecutableRequest, using the outputStream
 * and inputStream fields it inherits. configure must run first, because writeRequestBody,
 * readResponse and getResponse use connection without a null check; only disconnect tolerates a
 * null connection. The body is written by writeRequestBody, which flushRequest also calls, and
 * streamed as a multipart section. The response path wraps the status, inputStream, headers and
 * content length in an HttpResponse, which is either passed to a callback or returned.
 */
package com.dalveren.shpssdk.net.http.urlconnection;

import com.dalveren.shpssdk.codec.HexXorCodec;
import com.dalveren.shpssdk.net.NetworkClient;
import com.dalveren.shpssdk.network.HttpResponse;
import com.dalveren.shpssdk.net.http.io.ProgressListener;
import com.dalveren.shpssdk.net.http.io.ResponseCallback2;
import com.dalveren.shpssdk.net.http.model.IoUtils;
import com.dalveren.shpssdk.net.http.model.MultipartSection;
import com.dalveren.shpssdk.net.request.HttpRequest;

import java.io.DataOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URLConnection;
import java.util.List;
import java.util.Map;

public class HttpCall extends ExecutableRequest {

    private HttpURLConnection connection;
    /**
     * Listener passed to the multipart section while the body is written; it stays null when the
     * two-argument constructor is used.
     */
    private ProgressListener requestBody;

    public HttpCall(NetworkClient client, HttpRequest request) {
        super(client, request);
    }

    public HttpCall(NetworkClient client, HttpRequest request, ProgressListener requestBody) {
        super(client, request);
        this.requestBody = requestBody;
    }

    @Override
    public void readResponse(ResponseCallback2 callback) throws IOException {
        Map<String,java.util.List<String>> headers = null;
        // A failed header lookup is only printed, and headers stays null in the HttpResponse;
        // getResponseCode sits outside the try, so its IOException still reaches the caller.
        try {
            headers = connection.getHeaderFields();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // getContentLength gives -1 when the response length is unknown.
        callback.onResponse(new HttpResponse(connection.getResponseCode(), inputStream,
            headers,
            getCommonHeader(),
            connection.getContentLength()));
    }

    @Override
    public void disconnect() {
        if (connection != null) {
            connection.disconnect();
        }
    }

    @Override
    public void writeRequestBody() throws IOException {
        // Output has to be enabled before getOutputStream is called.
        connection.setDoOutput(true);
        String contentType = buildContentType(getBoundary());
        // The content type built from the boundary goes into a header named by the decoded string;
        // it must be set before the stream is opened.
        connection.setRequestProperty(HexXorCodec.decodeXorHex(
            "341819031219035A230E0712", "wwwwwwwww"
        ), contentType);
        // getOutputStream opens the connection, so every request property has to be set before
        // this point.
        outputStream = new DataOutputStream(connection.getOutputStream());
        MultipartSection section = newMultipartSection();
        // With no section, the stream is opened but no body bytes are written.
        if (section != null) {
            section.setOutput(outputStream);
            section.writeTo(requestBody);
        }
    }

    @Override
    public void flushRequest() throws IOException {
        // Delegates entirely to writeRequestBody, which opens the stream and writes the body
        // itself.
        writeRequestBody();
    }

    @Override
    public void onRequestEnd() {

    }

    @Override
    public HttpResponse getResponse() throws IOException {
        Map<String,java.util.List<String>> headers = null;
        try {
            headers = connection.getHeaderFields();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // Built the same way as in readResponse, but returned instead of passed to a callback.
        HttpResponse response = new HttpResponse(connection.getResponseCode(), inputStream,
            headers,
            getCommonHeader(),
            connection.getContentLength());
        return response;
    }

    @Override
    public void onRequestStart() {

    }

    @Override
    public void closeQuietly() {
        // Closes the inherited request and response streams through IoUtils.closeQuietly.
        IoUtils.closeQuietly(outputStream, inputStream);
    }

    @Override
    public void configure(URLConnection urlConnection, String method) throws ProtocolException {
        // The cast fails with ClassCastException for a non-HTTP connection; the stored connection
        // is the one every other method uses.
        connection = (HttpURLConnection)urlConnection;
        connection.setRequestMethod(method);
        connection.setUseCaches(true);
        // Connect and read timeouts share one value from getTimeoutMillis; a value of 0 means no
        // timeout.
        connection.setConnectTimeout(getTimeoutMillis());
        connection.setReadTimeout(getTimeoutMillis());
        // Chunked streaming sends the body in 1024-byte chunks as it is written, so its total
        // length need not be known first; it must be set before the connection opens.
        connection.setChunkedStreamingMode(1024);
        // Three fixed request headers follow, with names and values decoded by HexXorCodec; the
        // second carries getCommonHeader, which is also passed into each HttpResponse.
        connection.setRequestProperty(
            HexXorCodec.decodeXorHex(
                "3714151307035B3B14181003171012",
                "vwvvwwvwu"
            ), HexXorCodec.decodeXorHex("0C1D583639", "vuuuwuwwu"));
        connection.setRequestProperty(HexXorCodec.decodeXorHex(
            "361E1604041303", "uvwvwvwvu"
        ), getCommonHeader());
        connection.setRequestProperty(HexXorCodec.decodeXorHex(
            "351919181315031E1918", "vvwvvvwwv"
        ), HexXorCodec.decodeXorHex(
            "3E10130658371A1E0110", "uuvvuvvww"
        ));
    }

    @Override
    public void onConnectionReady() {

    }

}
