package com.dalveren.dalnezo.auth.biometric.model.param;

/**
 * Biometric auth turned on.
 */
public class OpenResult {
}
