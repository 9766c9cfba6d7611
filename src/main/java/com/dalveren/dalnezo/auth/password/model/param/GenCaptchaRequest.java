package com.dalveren.dalnezo.auth.password.model.param;

/**
 * Asks for a captcha image for the named flow.
 */
public class GenCaptchaRequest {
    public String app_name;
}
