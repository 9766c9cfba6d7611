package com.dalveren.dalnezo.auth.password.model.param;

/**
 * A captcha image, base64.
 */
public class GenCaptchaResponse {
    public String base64Image;
}
