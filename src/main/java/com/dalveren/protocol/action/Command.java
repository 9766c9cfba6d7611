package com.dalveren.protocol.action;

/**
 * Core server commands; the numbers are those of command.CommandNames.
 */
public enum Command {
    CMD_ACTION_GET_IDLIST(18),
    CMD_NOTIFICATION(24),
    CMD_GET_MIN_APPVERSION(27),
    CMD_SET_CHAT_LAST_READ(35),
    CMD_CHAT_MSG(59),
    CMD_GET_USER_INFO(63),
    CMD_SET_USER_INFO(67),
    CMD_GET_CHATMSGID(72),
    CMD_GET_CHATMSG(73),
    CMD_CHAT_READY(74),
    CMD_ACTION_GET_CONTENT(105),
    CMD_REGISTER_DEVICE(158),
    CMD_CLEAR_CHAT_MSG(210),
    CMD_LONG_CMD(255);

    private final int value;

    Command(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static Command fromValue(int value) {
        for (Command e : values()) {
            if (e.value == value) return e;
        }
        return null;
    }
}
