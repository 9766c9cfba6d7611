package com.dalveren.web.sdk.bridge.protocol.googlepay;

import com.google.gson.annotations.SerializedName;

/** The page's Google Pay payment request: the environment and the payment data request (JSON). */
public class GooglePayRequestPaymentRequest {
    @SerializedName("environment")
    private int environment;
    @SerializedName("paymentDataRequest")
    private String paymentDataRequest;
}
