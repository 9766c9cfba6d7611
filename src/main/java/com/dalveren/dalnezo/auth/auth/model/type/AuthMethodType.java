package com.dalveren.dalnezo.auth.auth.model.type;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Marks an int that is an auth method (1 PIN, 2 biometric).
 */
@Retention(RetentionPolicy.SOURCE)
public @interface AuthMethodType {
}
