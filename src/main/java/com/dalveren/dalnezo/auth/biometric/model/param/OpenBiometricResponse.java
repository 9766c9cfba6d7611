package com.dalveren.dalnezo.auth.biometric.model.param;

/**
 * Has no fields; a success answer means biometric login is on.
 */
public class OpenBiometricResponse {
}
