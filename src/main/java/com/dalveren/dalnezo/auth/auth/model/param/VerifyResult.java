package com.dalveren.dalnezo.auth.auth.model.param;

/**
 * A passed verify flow: the secure token the gateway gave for it.
 */
public class VerifyResult {
    public String secureToken;
}
