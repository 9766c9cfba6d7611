package com.dalveren.shpssdk.net.http.urlconnection;

import com.dalveren.shpssdk.net.NetworkClient;
import com.dalveren.shpssdk.net.http.io.ResponseCallback2;
import com.dalveren.shpssdk.net.http.model.MultipartSection;
import com.dalveren.shpssdk.net.request.HttpRequest;
import com.dalveren.shpssdk.network.HttpResponse;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * One request over a URLConnection: opens the connection, lets the transport configure it, writes
 * the request's body and hands the response (its stream in inputStream) to the transport.
 */
public abstract class ExecutableRequest {

    /** How the body is sent: DEFAULT as a multipart form, MEDIA_TYPE as the body's own text. */
    public enum MediaType2 {
        DEFAULT,
        MEDIA_TYPE
    }

    protected final NetworkClient client;
    protected final HttpRequest request;
    protected DataOutputStream outputStream;
    protected InputStream inputStream;
    private final String boundary = UUID.randomUUID().toString().replace("-", "");

    protected ExecutableRequest(NetworkClient client, HttpRequest request) {
        this.client = client;
        this.request = request;
    }

    public abstract void readResponse(ResponseCallback2 callback) throws IOException;

    public abstract void disconnect();

    public abstract void writeRequestBody() throws IOException;

    public abstract void flushRequest() throws IOException;

    public abstract void onRequestEnd();

    public abstract HttpResponse getResponse() throws IOException;

    public abstract void onRequestStart();

    public abstract void closeQuietly();

    public abstract void configure(URLConnection urlConnection, String method) throws ProtocolException;

    public abstract void onConnectionReady();

    /** The body's charset, sent with the request and used to read the response. */
    protected String getCommonHeader() {
        MultipartSection body = request.getBody();
        return body != null && body.charset != null ? body.charset : "UTF-8";
    }

    protected String getBoundary() {
        return boundary;
    }

    protected MultipartSection newMultipartSection() {
        return request.getBody();
    }

    protected int getTimeoutMillis() {
        return request.getTimeout();
    }

    /** Host names are checked by the platform's verifier unless the request names its own host. */
    protected boolean shouldTrustAllHosts() {
        return request.getHost() != null && !request.getHost().isEmpty();
    }

    protected String buildContentType(String boundary) {
        if (request.getMediaType() == MediaType2.MEDIA_TYPE) {
            return "application/json; charset=" + getCommonHeader();
        }
        return "multipart/form-data; boundary=" + boundary;
    }

    private void connect() throws IOException {
        URL url = new URL(request.getUrl());
        Proxy proxy = client.getProxy();
        URLConnection connection = proxy == null ? url.openConnection() : url.openConnection(proxy);
        configure(connection, request.getMethod());
        if (request.getHeaders() != null && request.getHeaders().getHeaders() != null) {
            for (Map.Entry<String, List<String>> header : request.getHeaders().getHeaders().entrySet()) {
                for (String value : header.getValue()) {
                    connection.addRequestProperty(header.getKey(), value);
                }
            }
        }
        onConnectionReady();
        onRequestStart();
        if (request.getBody() != null) {
            flushRequest();
            outputStream.flush();
        }
        HttpURLConnection http = (HttpURLConnection) connection;
        inputStream = http.getResponseCode() >= 400 ? http.getErrorStream() : http.getInputStream();
    }

    public HttpResponse execute() throws IOException {
        try {
            connect();
            return getResponse();
        } finally {
            onRequestEnd();
        }
    }

    public void enqueue(ResponseCallback2 callback) {
        try {
            connect();
            if (callback != null) {
                readResponse(callback);
            }
        } catch (Exception e) {
            if (callback != null) {
                callback.onFailure(e);
            }
        } finally {
            onRequestEnd();
        }
    }
}
