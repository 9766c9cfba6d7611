package com.dalveren.protocol.coreserver.protocol;


/**
 * Direction of a core server packet.
 */
public enum MessageType {
    MESSAGE_TYPE_REQUEST(1),
    MESSAGE_TYPE_RESPONSE(2),
    MESSAGE_TYPE_PUSH(3);

    private final int value;

    MessageType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static MessageType fromValue(int value) {
        for (MessageType e : values()) {
            if (e.value == value) return e;
        }
        return null;
    }
}
