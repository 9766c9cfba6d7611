package com.dalveren.protocol.action;


/**
 * The client app kind sent in every MessageHeader (callers send its ordinal).
 */
public enum AppType {
    APP_TYPE_NA(0),
    APP_TYPE_SHOPEEFOOD_DRIVER(1);

    private final int value;

    AppType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static AppType fromValue(int value) {
        for (AppType e : values()) {
            if (e.value == value) return e;
        }
        return null;
    }
}
