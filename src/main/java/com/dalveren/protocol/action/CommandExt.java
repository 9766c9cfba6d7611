package com.dalveren.protocol.action;

import com.squareup.wire.WireEnum;

/**
 * Commands of the extended core server service (ServerID.CORE_SERVER_EXT).
 */
public enum CommandExt implements WireEnum {
    CMD_CLIENT_STATS(3),
    CMD_TOB_TOKEN_LOGIN(7),
    CMD_TOB_LOGOUT(8);

    private final int value;

    CommandExt(int value) {
        this.value = value;
    }

    @Override
    public int getValue() {
        return value;
    }

    public static CommandExt fromValue(int value) {
        for (CommandExt e : values()) {
            if (e.value == value) return e;
        }
        return null;
    }
}
