package com.dalveren.protocol.action;


/**
 * Services reached through CMD_LONG_CMD.
 */
public enum ServerID {
    CORE_SERVER(0),
    CORE_SERVER_EXT(1);

    private final int value;

    ServerID(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static ServerID fromValue(int value) {
        for (ServerID e : values()) {
            if (e.value == value) return e;
        }
        return null;
    }
}
