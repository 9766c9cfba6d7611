package com.dalveren.dalnezo.auth.auth.model.type;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Marks an int that names which error page the password flow shows (its ExceptionActivity).
 */
@Retention(RetentionPolicy.SOURCE)
public @interface ExceptionPageType {
}
