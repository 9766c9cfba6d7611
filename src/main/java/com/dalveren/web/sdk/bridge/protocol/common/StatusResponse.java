package com.dalveren.web.sdk.bridge.protocol.common;

import com.google.gson.annotations.SerializedName;

/** A bridge answer that only says whether the call worked: status 1, or 0 when it did not. */
public class StatusResponse {
    @SerializedName("status")
    private final int status;

    public StatusResponse(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }
}
