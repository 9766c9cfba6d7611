package com.dalveren.dalnezo.auth.biometric.model.type;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Marks an int that is a biometric flow error code (90000 general, 90002 for the gateway's 102014).
 */
@Retention(RetentionPolicy.SOURCE)
public @interface BiometricErrorCode {
}
