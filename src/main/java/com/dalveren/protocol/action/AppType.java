package com.dalveren.protocol.action;

import com.squareup.wire.WireEnum;

/**
 * The client app kind sent in every MessageHeader (callers send its ordinal).
 */
public enum AppType implements WireEnum {
    APP_TYPE_NA(0),
    APP_TYPE_SHOPEEFOOD_DRIVER(1);

    private final int value;

    AppType(int value) {
        this.value = value;
    }

    @Override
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
