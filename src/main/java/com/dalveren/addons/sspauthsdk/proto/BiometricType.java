package com.dalveren.addons.sspauthsdk.proto;

/**
 * The biometric kind the device offers, as the bridge answers it (the auth service's state value).
 */
public class BiometricType {
    public int biometricType;
}
