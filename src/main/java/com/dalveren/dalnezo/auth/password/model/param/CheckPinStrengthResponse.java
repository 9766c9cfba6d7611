package com.dalveren.dalnezo.auth.password.model.param;

/**
 * The gateway's answer to a PIN strength check: whether the PIN is strong enough.
 */
public class CheckPinStrengthResponse {
    public boolean check_result;
}
