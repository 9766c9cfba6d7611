package com.dalveren.dalnezo.auth.password.model.param;

/**
 * A finished set-PIN flow.
 */
public class SetPasswordResult {
}
