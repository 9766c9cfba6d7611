package com.dalveren.web.sdk.bridge.protocol.googlepay;

import com.google.gson.annotations.SerializedName;

/** Whether Google Pay can be used. */
public class GooglePayAvailabilityResponse {
    @SerializedName("isAvailable")
    private final boolean available;

    public GooglePayAvailabilityResponse(boolean available) {
        this.available = available;
    }
}
