package com.dalveren.dalnezo.auth.password.model.bean;

/**
 * The PIN being set (updatePpType 1 set, 2 change with a secure token, 3 after a forgotten PIN with
 * its request id): the first entry and the re-entry, each encrypted.
 */
public class SetupPswBean implements java.io.Serializable {
    public int updatePpType;
    public String pinEncryptedFirstInput;
    public String pinEncryptedReInput;
    public String secureToken;
    public String requestIdForForgettingPin;
}
