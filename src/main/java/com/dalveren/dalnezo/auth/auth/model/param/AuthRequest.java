package com.dalveren.dalnezo.auth.auth.model.param;

/**
 * An auth request of the pay gateway (/user/v1/pin/auth): the scenario, the method (1 PIN,
 * 2 biometric), the encrypted PIN or biometric signature, and for biometrics its timestamp.
 */
public class AuthRequest {
    public String scenario;
    public int auth_method;
    public String auth_key;
    public long timestamp;

    @Override
    public String toString() {
        return "AuthRequest{scenario='" + scenario + "', auth_method=" + auth_method + ", timestamp=" + timestamp + '}';
    }
}
