package com.dalveren.dalnezo.auth.password.model.param;

/**
 * The gateway's answer to a passed captcha (no data).
 */
public class VerifyCaptchaResponse {
}
