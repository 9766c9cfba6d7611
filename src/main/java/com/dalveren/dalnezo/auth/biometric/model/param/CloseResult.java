package com.dalveren.dalnezo.auth.biometric.model.param;

/**
 * Biometric auth turned off.
 */
public class CloseResult {
}
