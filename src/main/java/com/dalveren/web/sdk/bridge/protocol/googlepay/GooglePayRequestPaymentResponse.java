package com.dalveren.web.sdk.bridge.protocol.googlepay;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.wallet.PaymentData;
import com.google.gson.annotations.SerializedName;

/**
 * How a Google Pay payment ended: status 0 with the payment data (JSON), 1 cancelled by the user,
 * 2 failed (with the error code and message).
 */
public class GooglePayRequestPaymentResponse {
    public static final int STATUS_SUCCESS = 0;
    public static final int STATUS_CANCELLED = 1;
    public static final int STATUS_ERROR = 2;

    @SerializedName("status")
    private final int status;
    @SerializedName("paymentData")
    private final String paymentData;
    @SerializedName("errorCode")
    private final int errorCode;
    @SerializedName("errorMessage")
    private final String errorMessage;

    private GooglePayRequestPaymentResponse(int status, String paymentData, int errorCode, String errorMessage) {
        this.status = status;
        this.paymentData = paymentData;
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public static GooglePayRequestPaymentResponse success(PaymentData data) {
        return new GooglePayRequestPaymentResponse(STATUS_SUCCESS, data.toJson(), 0, null);
    }

    public static GooglePayRequestPaymentResponse cancelled() {
        return new GooglePayRequestPaymentResponse(STATUS_CANCELLED, null, 0, null);
    }

    public static GooglePayRequestPaymentResponse error(Status status) {
        return new GooglePayRequestPaymentResponse(STATUS_ERROR, null, status.getStatusCode(), status.getStatusMessage());
    }

    /** The result said OK but carried no payment data. */
    public static GooglePayRequestPaymentResponse dataNull() {
        return new GooglePayRequestPaymentResponse(STATUS_ERROR, null, 0, "payment data is null");
    }

    /** The result said error but carried no status. */
    public static GooglePayRequestPaymentResponse statusNull() {
        return new GooglePayRequestPaymentResponse(STATUS_ERROR, null, 0, "status is null");
    }
}
