/*
 * Runs one HTTPS exchange over an HttpsURLConnection for ExecutableRequest, using its inherited
 * client, outputStream and inputStream. configure must run first: it stores the connection that
 * writeRequestBody, readResponse and getResponse use without a null check. It also installs the
 * client's SSL socket factory and, when shouldTrustAllHosts holds, a hostname verifier. The body
 * is streamed as a multipart section by writeRequestBody, which flushRequest also calls. The
 * response is wrapped in an HttpResponse that is either returned or passed to a callback.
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
import java.net.ProtocolException;
import java.net.URLConnection;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;

public class StreamingCall extends ExecutableRequest {

    private HttpsURLConnection connection;
    /**
     * Listener handed to the multipart section while the body is written; it stays null with the
     * two-argument constructor.
     */
    private ProgressListener requestBody;

    public StreamingCall(NetworkClient client, HttpRequest request) {
        super(client, request);
    }

    public StreamingCall(NetworkClient client, HttpRequest request, ProgressListener requestBody) {
        super(client, request);
        this.requestBody = requestBody;
    }

    /**
     * Looks up HttpsURLConnection's default hostname verifier on each call and returns its verdict
     * for this host and session.
     */
    private static boolean trustAllHostnames(String hostname, SSLSession session) {
        return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
    }

    @Override
    public void readResponse(ResponseCallback2 callback) throws IOException {
        Map<String, List<String>> headers = null;
        try {
            // A failed header lookup is printed and replaced by null; a failing getResponseCode
            // still throws IOException to the caller.
            headers = connection.getHeaderFields();
        } catch (Throwable e) {
            e.printStackTrace();
        }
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
        // setDoOutput must come before getOutputStream, and every request property, including the
        // content type set next, must be set before getOutputStream opens the connection.
        connection.setDoOutput(true);
        String contentType = buildContentType(getBoundary());
        connection.setRequestProperty(HexXorCodec.decodeXorHex(
            "3519180310190358230F0613", "vvvwuwwuw"
        ), contentType);
        outputStream = new DataOutputStream(connection.getOutputStream());
        MultipartSection section = newMultipartSection();
        // Without a section, the stream is opened but nothing is written to it.
        if (section != null) {
            section.setOutput(outputStream);
            section.writeTo(requestBody);
        }
    }

    @Override
    public void flushRequest() throws IOException {
        // Delegates wholly to writeRequestBody.
        writeRequestBody();
    }

    @Override
    public void onRequestEnd() {

    }

    @Override
    public HttpResponse getResponse() throws IOException {
        Map<String, List<String>> headers = null;
        try {
            headers = connection.getHeaderFields();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // Built the same way as in readResponse, but returned directly instead of passed to a
        // callback.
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
        IoUtils.closeQuietly(outputStream, inputStream);
    }

    @Override
    public void configure(URLConnection urlConnection, String method) throws ProtocolException {
        // The cast requires an HTTPS connection; anything else throws ClassCastException.
        connection = (HttpsURLConnection) urlConnection;
        // The socket factory is taken from the client on every configure call.
        SSLSocketFactory factory = client.getSslSocketFactory();
        connection.setSSLSocketFactory(factory);
        connection.setRequestMethod(method);
        connection.setUseCaches(true);
        // Connect and read timeouts share getTimeoutMillis; no chunked streaming mode is set here.
        connection.setConnectTimeout(getTimeoutMillis());
        connection.setReadTimeout(getTimeoutMillis());
        // Three fixed request headers, with names and values decoded by HexXorCodec; the middle
        // one carries getCommonHeader.
        connection.setRequestProperty(
            HexXorCodec.decodeXorHex(
                "371415130602583917181003171113",
                "vwvvvvuuv"
            ),
            HexXorCodec.decodeXorHex(
                "0C1F5A3639",
                "vwwuwuuuw"
            ));
        connection.setRequestProperty(HexXorCodec.decodeXorHex(
            "351E1407051203", "vvuuvwwvu"
        ), getCommonHeader());
        connection.setRequestProperty(HexXorCodec.decodeXorHex(
            "361819181016031C191B", "uwwvuuwuv"
        ), HexXorCodec.decodeXorHex(
            "3D10130658361B1E0313", "vuvvuwwwu"
        ));
        // The verifier is replaced only when shouldTrustAllHosts returns true; otherwise the
        // connection keeps its own verifier.
        if (shouldTrustAllHosts()) {
            connection.setHostnameVerifier(StreamingCall::trustAllHostnames);
        }
    }

    @Override
    public void onConnectionReady() {

    }
}
