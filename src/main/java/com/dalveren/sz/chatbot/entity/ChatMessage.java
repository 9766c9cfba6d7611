/*
 * Holds one chat message: user and agent ids, a display name, text, position, unread count and
 * queue position, each with a plain getter and setter, extending JsonBean. Numbers default to 0
 * and strings to null until set, and no setter checks its value.
 */
package com.dalveren.sz.chatbot.entity;

import app.json5.JsonBean;

public class ChatMessage extends JsonBean {

    private String userId;
    /**
     * position and queuePosition are separate ints; setting one leaves the other unchanged.
     */
    private int position;
    private String text;
    /**
     * A plain int; nothing here keeps it from going negative.
     */
    private int unReadNum;
    private String agentId;
    private String name;
    private int queuePosition;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getUnReadNum() {
        return unReadNum;
    }

    public void setUnReadNum(int unReadNum) {
        this.unReadNum = unReadNum;
    }

    public String getAgentId() {
        return agentId;
    }

    public void setAgentId(String agentId) {
        this.agentId = agentId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getQueuePosition() {
        return queuePosition;
    }


    public void setQueuePosition(int queuePosition) {
        this.queuePosition = queuePosition;
    }
}
