package com.dalveren.dalnezo.auth.auth.model.param;

/**
 * Whether the user has set a PIN.
 */
public class IsPasswordSetResult {
    public boolean isSet;
}
