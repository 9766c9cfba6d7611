package com.dalveren.web.sdk.bridge.protocol.googlepay;

import com.google.gson.annotations.SerializedName;

/** The page asks whether Google Pay can be used, for the given environment. */
public class GooglePayAvailabilityRequest {
    @SerializedName("environment")
    private int environment;
}
