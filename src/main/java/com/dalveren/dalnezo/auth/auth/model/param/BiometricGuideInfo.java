package com.dalveren.dalnezo.auth.auth.model.param;

/**
 * What the biometric guide is opened with: a secure token from an earlier verify, if there is one.
 */
public class BiometricGuideInfo {
    public String secureToken;
}
