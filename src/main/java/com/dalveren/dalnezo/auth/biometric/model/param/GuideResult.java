package com.dalveren.dalnezo.auth.biometric.model.param;

/**
 * The biometric guide finished with biometrics turned on.
 */
public class GuideResult {
}
