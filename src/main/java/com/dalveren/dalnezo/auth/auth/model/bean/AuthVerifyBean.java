package com.dalveren.dalnezo.auth.auth.model.bean;

import java.util.List;

/**
 * A verify flow's pre-check: the scenario asked for, and what the check answers (the auth methods
 * the user may verify with, or the error message of a refused check).
 */
public class AuthVerifyBean {
    public String scenario;
    public List<Integer> availableAuthMethods;
    public String errorMsg;
}
