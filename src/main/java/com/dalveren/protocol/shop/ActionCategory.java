package com.dalveren.protocol.shop;


/**
 * Category of an action-required notification (Notification.action_cate): driver updates, or a
 * quality (violation) notice.
 */
public enum ActionCategory {
    ACTION_SHOPEE_FOOD_DRIVER_UPDATES(1),
    ACTION_SHOPEE_FOOD_DRIVER_QMS(2);

    private final int value;

    ActionCategory(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
