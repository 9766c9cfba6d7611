package com.dalveren.dalnezo.auth.auth.model.type;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Marks an int that is an auth SDK error code (ErrorMessages names each).
 */
@Retention(RetentionPolicy.SOURCE)
public @interface AuthErrorCode {
}
