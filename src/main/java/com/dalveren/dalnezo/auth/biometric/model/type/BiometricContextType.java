package com.dalveren.dalnezo.auth.biometric.model.type;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Marks an int that is the context a biometric check runs in (2 gives the dialog its alternate button text).
 */
@Retention(RetentionPolicy.SOURCE)
public @interface BiometricContextType {
}
