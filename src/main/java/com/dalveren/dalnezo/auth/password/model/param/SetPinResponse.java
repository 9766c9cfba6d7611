package com.dalveren.dalnezo.auth.password.model.param;

/**
 * The gateway's answer to a set PIN (no data).
 */
public class SetPinResponse {
}
