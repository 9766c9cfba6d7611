package com.dalveren.dalnezo.auth.biometric.model.param;

/**
 * Turns biometric login on: the auth code of a passed PIN check and the public key of the device
 * key pair whose signatures later verify the user.
 */
public class OpenBiometricRequest {
    public String auth_code;
    public String public_key;
}
