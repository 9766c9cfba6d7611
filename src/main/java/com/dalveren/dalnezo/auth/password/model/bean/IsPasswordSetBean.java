package com.dalveren.dalnezo.auth.password.model.bean;

/**
 * Whether the user has a PIN.
 */
public class IsPasswordSetBean {
    public boolean isSet;
}
