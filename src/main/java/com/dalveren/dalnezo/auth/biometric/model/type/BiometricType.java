package com.dalveren.dalnezo.auth.biometric.model.type;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Marks an int that is the device's biometric kind (1 and 2 style the verify dialog differently).
 */
@Retention(RetentionPolicy.SOURCE)
public @interface BiometricType {
}
