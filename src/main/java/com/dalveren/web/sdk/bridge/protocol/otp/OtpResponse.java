/*
 * Wraps a one-time password string in a BaseResult subtype.
 */
package com.dalveren.web.sdk.bridge.protocol.otp;

import app.base.BaseResult;

public class OtpResponse extends BaseResult {
    private String otp;

    public OtpResponse(String otp){
        this.otp = otp;
    }
}
