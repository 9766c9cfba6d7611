package com.dalveren.dalnezo.auth.password.model.param;

/**
 * The captcha code the user typed, for the named flow.
 */
public class VerifyCaptchaRequest {
    public String code;
    public String app_name;
}
