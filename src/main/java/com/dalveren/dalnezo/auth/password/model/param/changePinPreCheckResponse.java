package com.dalveren.dalnezo.auth.password.model.param;

/**
 * The gateway's answer to a passed PIN change pre-check (no data).
 */
public class changePinPreCheckResponse {
}
