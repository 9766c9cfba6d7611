package com.dalveren.dalnezo.auth.biometric.model.param;

import java.util.List;

/**
 * The auth methods the user has on (1 PIN, 2 biometric).
 */
public class GetUserAuthMethodResult {
    public List<Integer> auth_methods;
}
