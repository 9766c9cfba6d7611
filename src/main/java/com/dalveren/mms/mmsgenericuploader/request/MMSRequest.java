package com.dalveren.mms.mmsgenericuploader.request;

import androidx.annotation.NonNull;

import app.logging8.RemoteLogger;

import okhttp3.HttpUrl;
import okhttp3.Response;

/**
 * Base of the uploader's signaling requests (pre-upload, report upload): tells its listener, once
 * per request that ends, how the request went (domain, retries, time, error).
 */
public abstract class MMSRequest {
    /** The code a cancelled request ends with. */
    public static final int CANCEL_CODE = 51001;
    /** The code a request ends with when no response came back. */
    public static final int NO_RESPONSE_CODE = 99999;

    public final String moduleName;
    public final RemoteLogger logger = RemoteLogger.getInstance();
    public RequestListener requestListener;

    protected MMSRequest(String moduleName) {
        this.moduleName = moduleName;
    }

    public void setRequestListener(RequestListener listener) {
        this.requestListener = listener;
    }

    public void setRequestCallback(RequestCallback callback) {
        setRequestListener(callback);
    }

    /**
     * Tells the listener how the request to url ended: cancelled, failed with e, answered with a
     * response (HTTP status other than 2xx is an error), after actualRetryCount of setRetryCount
     * retries, taking cost milliseconds.
     */
    public void reportRequest(Exception e, Response response, boolean cancelled, String url,
            int setRetryCount, int actualRetryCount, long cost) {
        RequestListener listener = requestListener;
        if (listener == null) {
            return;
        }
        RequestInfo info = new RequestInfo();
        info.requestType = RequestType.Signaling_Request;
        HttpUrl httpUrl = url == null ? null : HttpUrl.parse(url);
        info.domain = httpUrl != null ? httpUrl.host() : url;
        info.setRetryCount = setRetryCount;
        info.actualRetryCount = actualRetryCount;
        info.cost = cost;
        if (cancelled) {
            info.errCode = CANCEL_CODE;
            info.errMsg = moduleName + " cancel";
        } else if (response != null && response.isSuccessful()) {
            info.errCode = 0;
            info.errMsg = "";
        } else if (response != null) {
            info.errCode = response.code();
            info.errMsg = response.message();
        } else {
            info.errCode = NO_RESPONSE_CODE;
            info.errMsg = e != null ? String.valueOf(e) : "no response";
        }
        listener.onRequestInfo(info);
    }

    public void reportRequestResult(Exception e, Response response, boolean cancelled, String url,
            int setRetryCount, int actualRetryCount, long cost) {
        reportRequest(e, response, cancelled, url, setRetryCount, actualRetryCount, cost);
    }

    public enum RequestType {
        Signaling_Request,
        File_Transfer_Request
    }

    public interface RequestListener {
        void onRequestInfo(RequestInfo requestInfo);
    }

    public interface RequestCallback extends RequestListener {
    }

    /**
     * One request's outcome as the report events carry it.
     */
    public static class RequestInfo {
        public RequestType requestType;
        public String domain;
        public int setRetryCount;
        public int actualRetryCount;
        public long sliceSize;
        public int concurrentCount;
        public long cost;
        public int errCode;
        public String errMsg;
        public long totalFileSize;

        @NonNull
        @Override
        public String toString() {
            return "RequestInfo{requestType=" + requestType + ", domain='" + domain + "', setRetryCount=" + setRetryCount
                    + ", actualRetryCount=" + actualRetryCount + ", sliceSize=" + sliceSize + ", concurrentCount="
                    + concurrentCount + ", cost=" + cost + ", errCode=" + errCode + ", errMsg='" + errMsg
                    + "', totalFileSize=" + totalFileSize + '}';
        }
    }
}
