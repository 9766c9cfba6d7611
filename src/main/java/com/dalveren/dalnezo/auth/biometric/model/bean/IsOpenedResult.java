package com.dalveren.dalnezo.auth.biometric.model.bean;

/**
 * Whether biometric auth is turned on for the user on this device.
 */
public class IsOpenedResult {
    public boolean isOpened;
}
