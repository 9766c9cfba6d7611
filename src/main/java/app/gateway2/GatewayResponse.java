/*
 * Carries the outcome of one gateway call: business code, HTTP status, message, error data, typed
 * data, server timestamp and response headers, with success meaning code 0.
 */
package app.gateway2;

import android.util.ArrayMap;

import java.util.Map;

public class GatewayResponse<T> {
    /**
     * With code 0 and httpStatus 200 as defaults, a response from the no-arg constructor reports
     * success until a setter changes it.
     */
    public int code = 0;

    public int httpStatus = 200;

    public String msg = "";

    public String errorData = "";

    public GatewayResponse() {
    }

    /**
     * Leaves httpStatus at 200; headers is already initialised here because field initialisers run
     * before the constructor body, though it is declared below.
     */
    public GatewayResponse(int code, String msg, String errorData, T data, long serverTimestamp) {
        this.code = code;
        this.msg = msg;
        this.errorData = errorData;
        this.data = data;
        this.serverTimestamp = serverTimestamp;
    }

    public final Map<String, String> headers = new ArrayMap<>();

    /**
     * Merges rather than replaces: keys already present are overwritten, and the rest are kept.
     */
    public void addHeaders(Map<String, String> rawHeaders) {
        this.headers.putAll(rawHeaders);
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public T data;

    public long serverTimestamp;

    public boolean isSuccess() {
        return code == 0;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public String getErrorData() {
        return errorData;
    }

    public T getData() {
        return data;
    }

    public long getServerTimestamp() {
        return serverTimestamp;
    }

    public int getHttpStatus() {
        return httpStatus;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setErrorData(String errorData) {
        this.errorData = errorData;
    }

    public void setData(T data) {
        this.data = data;
    }

    public void setServerTimestamp(long serverTimestamp) {
        this.serverTimestamp = serverTimestamp;
    }

    public void setHttpStatus(int httpStatus) {
        this.httpStatus = httpStatus;
    }

    /**
     * Leaves out httpStatus and headers.
     */
    @Override
    public String toString() {
        return "Response{" +
            "code=" + code +
            ", msg='" + msg + '\'' +
            ", errorData='" + errorData + '\'' +
            ", data=" + data +
            ", serverTimestamp=" + serverTimestamp +
            '}';
    }
}
