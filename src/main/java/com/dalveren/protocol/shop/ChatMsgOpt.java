package com.dalveren.protocol.shop;


/**
 * Option bits of a chat message (ChatMsg's options).
 */
public enum ChatMsgOpt {
    MSG_OPT_CENSORED_BLACKLIST(1),
    MSG_OPT_CENSORED_WHITELIST(2);

    private final int value;

    ChatMsgOpt(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static ChatMsgOpt fromValue(int value) {
        for (ChatMsgOpt e : values()) {
            if (e.value == value) return e;
        }
        return null;
    }
}
