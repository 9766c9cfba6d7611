package com.dalveren.protocol.action;


/**
 * Commands of the extended core server service (ServerID.CORE_SERVER_EXT).
 */
public enum CommandExt {
    CMD_CLIENT_STATS(3),
    CMD_BIZ_CHAT_ARRIVED(13),
    CMD_TOB_TOKEN_LOGIN(7),
    CMD_TOB_LOGOUT(8);

    private final int value;

    CommandExt(int value) {
        this.value = value;
    }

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
