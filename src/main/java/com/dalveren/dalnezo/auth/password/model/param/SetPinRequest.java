package com.dalveren.dalnezo.auth.password.model.param;

/**
 * The new PIN (encrypted) to set.
 */
public class SetPinRequest {
    public String pin;
}
