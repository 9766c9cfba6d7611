package com.dalveren.dalnezo.auth.password.model.type;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Marks an int that is a PIN flow error code, as the password mapper gives it from a gateway code.
 */
@Retention(RetentionPolicy.SOURCE)
public @interface PasswordErrorCode {
}
