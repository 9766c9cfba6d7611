package com.dalveren.shpssdk.net;

public interface ErrorCallback {
    /**
     * Success delivers text content, unlike RequestCallback, which delivers a response object.
     */
    void onSuccess(String content);

    void onFailure(int code, String msg);
}
