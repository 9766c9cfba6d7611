package com.dalveren.dalnezo.auth.biometric.model.bean;

/**
 * The server's biometric state for the user on this device.
 */
public class GetBiometricInfoResult {
    public boolean isOpened;
}
