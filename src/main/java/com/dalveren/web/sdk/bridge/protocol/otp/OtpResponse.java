package com.dalveren.web.sdk.bridge.protocol.otp;

import bridge.BenefitConfig;

/**
 * The otp field is set only by the constructor and has no getter.
 */
public class OtpResponse extends BenefitConfig{
    private String otp;

    public OtpResponse(String otp){
        this.otp = otp;
    }
}
