package com.dalveren.shpssdk.net;

import com.dalveren.shpssdk.network.HttpResponse;

public interface RequestCallback {
    void onResponse(HttpResponse response);
    /**
     * RequestManager.executeRequest never calls this; it calls only onResponse and onFailure.
     */
    void onComplete();
    void onFailure(int code, String errMsg);
}
