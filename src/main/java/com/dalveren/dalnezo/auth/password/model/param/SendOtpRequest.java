package com.dalveren.dalnezo.auth.password.model.param;

/**
 * Asks for an OTP for the named flow.
 */
public class SendOtpRequest {
    public String app_name;
}
