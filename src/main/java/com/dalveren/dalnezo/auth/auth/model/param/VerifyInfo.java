package com.dalveren.dalnezo.auth.auth.model.param;

/**
 * What a verify flow asks for: the scenario it runs for and the auth methods (PIN, biometric) it accepts.
 */
public class VerifyInfo {
    public String scenario;
    public java.util.List<Integer> authMethods;
}
