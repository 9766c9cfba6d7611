/*
 * Pairs an action string with a ChatDataEntity payload; both start null, and nothing here requires
 * either to be set.
 */
package com.dalveren.sz.chatbot.entity;

import app.json5.JsonBean;

public class SendDataEntity extends JsonBean {

    private String action;
    private ChatDataEntity data;

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public ChatDataEntity getData() {
        return data;
    }

    public void setData(ChatDataEntity data) {
        this.data = data;
    }
}
