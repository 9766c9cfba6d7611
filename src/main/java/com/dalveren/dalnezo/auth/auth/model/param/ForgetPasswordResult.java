package com.dalveren.dalnezo.auth.auth.model.param;

/**
 * A finished forgot-PIN flow (the new PIN is set).
 */
public class ForgetPasswordResult {
}
