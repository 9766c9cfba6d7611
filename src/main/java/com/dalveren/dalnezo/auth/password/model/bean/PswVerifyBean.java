package com.dalveren.dalnezo.auth.password.model.bean;

/**
 * What the PIN verify dialog verifies for.
 */
public class PswVerifyBean {
    public String scenario;
}
