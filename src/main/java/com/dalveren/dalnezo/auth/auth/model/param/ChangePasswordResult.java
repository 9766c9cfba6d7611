package com.dalveren.dalnezo.auth.auth.model.param;

/**
 * A finished change-PIN flow.
 */
public class ChangePasswordResult {
}
