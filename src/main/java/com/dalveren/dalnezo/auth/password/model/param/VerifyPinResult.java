package com.dalveren.dalnezo.auth.password.model.param;

/**
 * A passed PIN check: the secure token later calls present.
 */
public class VerifyPinResult {
    public String secureToken;
}
