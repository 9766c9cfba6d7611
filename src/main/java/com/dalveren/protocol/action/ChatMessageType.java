package com.dalveren.protocol.action;


/**
 * Kinds of a chat message (ChatMsg's msg_type).
 */
public enum ChatMessageType {
    MSG_TYPE_TEXT(0),
    MSG_TYPE_IMAGE(1),
    MSG_TYPE_NOTIFICATION(2);

    private final int value;

    ChatMessageType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static ChatMessageType fromValue(int value) {
        for (ChatMessageType e : values()) {
            if (e.value == value) return e;
        }
        return null;
    }
}
