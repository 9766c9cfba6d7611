package com.dalveren.sz.chatbot.entity;

import java.util.ArrayList;
import java.util.List;

import app.json5.JsonBean;

/** The messages of a chat session the fetch answers. */
public class ResponseMessage extends JsonBean {

    private List<ChatMessage> messages = new ArrayList<>();

    public List<ChatMessage> getMessages() {
        return messages;
    }
}
