package com.renreren.sdk.v2.data;

import com.renreren.sdk.v2.request.ActionData;

import java.io.Serializable;

/**
 * What the payment screen hands the OTP / 3-D Secure screen: whether the code is typed in natively
 * (else the bank's ACS page runs in a WebView), the step's action data and the message to show.
 */
public class Otp3dsRequest implements Serializable {
    private final boolean nativeOtpSupported;
    private final ActionData actionData;
    private final String message;

    public Otp3dsRequest(boolean nativeOtpSupported, ActionData actionData, String message) {
        this.nativeOtpSupported = nativeOtpSupported;
        this.actionData = actionData;
        this.message = message;
    }

    public boolean isNativeOtpSupported() {
        return nativeOtpSupported;
    }

    public ActionData getActionData() {
        return actionData;
    }

    public String getMessage() {
        return message;
    }
}
