/*
 * Carries a chat key, a backdrop colour string and an enter type, all set at once by the only
 * constructor and changeable later through setters.
 */
package com.dalveren.sz.chatbot.entity;

import app.json5.JsonBean;

public class RNPageParams extends JsonBean {

    private String chatKey;

    /**
     * Kept as a String; nothing here parses it or checks its format.
     */
    private String backdropColor;

    /**
     * 打开的页面类型
     */
    private int enterType;

    public RNPageParams(String chatKey, String backdropColor, int enterType) {
        this.chatKey = chatKey;
        this.backdropColor = backdropColor;
        this.enterType = enterType;
    }

    public int getEnterType() {
        return enterType;
    }

    public void setEnterType(int enterType) {
        this.enterType = enterType;
    }

    public String getChatKey() {
        return chatKey;
    }

    public void setChatKey(String chatKey) {
        this.chatKey = chatKey;
    }

    public String getBackdropColor() {
        return backdropColor;
    }

    public void setBackdropColor(String backdropColor) {
        this.backdropColor = backdropColor;
    }
}
