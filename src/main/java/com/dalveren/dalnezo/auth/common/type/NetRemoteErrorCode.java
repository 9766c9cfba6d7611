package com.dalveren.dalnezo.auth.common.type;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Marks an int that is an error code of the pay gateway's answer (its errorNo).
 */
@Retention(RetentionPolicy.SOURCE)
public @interface NetRemoteErrorCode {
}
