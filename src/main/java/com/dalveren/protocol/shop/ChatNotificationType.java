package com.dalveren.protocol.shop;


/**
 * Kinds of a chat notification message (ChatNotificationInfo's notification_type).
 */
public enum ChatNotificationType {
    NOTI_TYPE_ORDER_DELIVERED(1),
    NOTI_TYPE_ORDER_CANCELED(2),
    NOTI_TYPE_CHAT_ENDED(3),
    NOTI_TYPE_REMINDER(4);

    private final int value;

    ChatNotificationType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static ChatNotificationType fromValue(int value) {
        for (ChatNotificationType e : values()) {
            if (e.value == value) return e;
        }
        return null;
    }
}
