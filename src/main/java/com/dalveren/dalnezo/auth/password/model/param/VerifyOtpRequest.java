package com.dalveren.dalnezo.auth.password.model.param;

/**
 * The OTP the user typed, for the named flow.
 */
public class VerifyOtpRequest {
    public String otp;
    public String app_name;
}
