package com.dalveren.protocol.action;


/**
 * Kinds of the core server's Notification.
 */
public enum NotiCode {
    ACTION_SYSTEM_MESSAGE(1),
    PN_SYSTEM_MESSAGE(2),
    TOB_LOGOUT_MULTIPLE_DEVICE_LOGIN(3),
    TOB_LOGOUT_CREDENTIAL_CHANGED(4),
    TOB_LOGOUT_ACCOUNT_BANNED(5),
    TOB_LOGOUT_ACCOUNT_DELETED(6);

    private final int value;

    NotiCode(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static NotiCode fromValue(int value) {
        for (NotiCode e : values()) {
            if (e.value == value) return e;
        }
        return null;
    }
}
