package com.dalveren.dalnezo.auth.biometric.model.bean;

/**
 * What turning biometrics on starts from: a secure token from an earlier verify, if there is one.
 */
public class BiometricOpenInfo {
    public String secureToken;
}
