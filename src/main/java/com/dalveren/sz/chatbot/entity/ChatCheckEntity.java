package com.dalveren.sz.chatbot.entity;

import app.json5.JsonBean;

/** The chat check's answer: whether the session is still open. */
public class ChatCheckEntity extends JsonBean {

    private boolean active;

    public boolean isActive() {
        return active;
    }
}
