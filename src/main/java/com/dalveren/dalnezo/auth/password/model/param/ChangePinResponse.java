package com.dalveren.dalnezo.auth.password.model.param;

/**
 * The gateway's answer to a changed PIN (no data).
 */
public class ChangePinResponse {
}
