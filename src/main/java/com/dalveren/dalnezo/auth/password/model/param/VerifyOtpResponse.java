package com.dalveren.dalnezo.auth.password.model.param;

/**
 * A passed OTP: the token that proves it.
 */
public class VerifyOtpResponse {
    public String token;
}
