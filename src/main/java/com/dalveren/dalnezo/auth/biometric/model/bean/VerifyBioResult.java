package com.dalveren.dalnezo.auth.biometric.model.bean;

/**
 * A passed biometric check: the secure token later calls present.
 */
public class VerifyBioResult {
    public String secureToken;
}
