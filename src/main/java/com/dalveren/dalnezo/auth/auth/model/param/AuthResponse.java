package com.dalveren.dalnezo.auth.auth.model.param;

/**
 * The gateway's answer to a passed auth: the auth code that later calls present.
 */
public class AuthResponse {
    public String auth_code;

    @Override
    public String toString() {
        return "AuthResponse{auth_code=" + (auth_code == null ? "null" : "***") + '}';
    }
}
