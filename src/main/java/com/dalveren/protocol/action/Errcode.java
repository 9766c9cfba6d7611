package com.dalveren.protocol.action;


/**
 * Error codes of the core server's replies.
 */
public enum Errcode {
    OK(0),
    UNKNOWN(1),
    NOTFOUND(2),
    FRAUD(3),
    CHAT_CANCELORDER_WARNING(4);

    private final int value;

    Errcode(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static Errcode fromValue(int value) {
        for (Errcode e : values()) {
            if (e.value == value) return e;
        }
        return null;
    }
}
