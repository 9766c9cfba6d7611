package com.dalveren.dalnezo.auth.password.model.param;

/**
 * The new PIN (encrypted) whose strength the gateway checks before it is set.
 */
public class CheckPinStrengthRequest {
    public String pin;
}
