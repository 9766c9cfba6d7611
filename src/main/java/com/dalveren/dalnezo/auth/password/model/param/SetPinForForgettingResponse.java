package com.dalveren.dalnezo.auth.password.model.param;

/**
 * The gateway's answer to a PIN set after a forgotten PIN (no data).
 */
public class SetPinForForgettingResponse {
}
