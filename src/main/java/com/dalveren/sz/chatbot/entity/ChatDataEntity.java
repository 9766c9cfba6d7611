/*
 * Holds the state of one chat session as plain fields with getters and setters, extending
 * JsonBean. The fields keep their snake_case names, but a few accessors are camelCase
 * (getEntryPoint, getChatAccessToken, getTokenSuffix, getChatAccessTokenRemainTime), so a search
 * by field name misses them. No setter checks or converts its input; until set, strings are null,
 * numbers 0 and flags false. SendDataEntity carries an instance of this class as its data.
 */
package com.dalveren.sz.chatbot.entity;

import app.json5.JsonBean;

public class ChatDataEntity extends JsonBean {

    private String channel;
    private String entry_point;
    private String url;
    private String chat_key;
    private String session_id;

    private String chat_access_token;

    private String agent_avatar;

    /**
     * chat_status and status_num are separate ints; neither setter changes the other.
     */
    private int chat_status;
    /**
     * show and has_show are independent flags; setting one leaves the other as it was.
     */
    private boolean show;
    private boolean has_show;

    private String session_key;
    private int sequence;
    /**
     * A long while sequence and status_num are ints, so copying it into an int can truncate large
     * values.
     */
    private long queue_position_max;
    private String pooling_domain;
    private int status_num;
    private String token_suffix;
    /**
     * An int count; nothing in this class fixes its unit or keeps it above zero.
     */
    private int chat_access_token_remain_time;
    private String queuing_avatar;

    public String getAgent_avatar() {
        return agent_avatar;
    }

    public void setAgent_avatar(String agent_avatar) {
        this.agent_avatar = agent_avatar;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    /**
     * Reads entry_point despite its camelCase name, and the matching setter writes the same field.
     */
    public String getEntryPoint() {
        return entry_point;
    }

    public void setEntryPoint(String entry_point) {
        this.entry_point = entry_point;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getChat_key() {
        return chat_key;
    }

    public void setChat_key(String chat_key) {
        this.chat_key = chat_key;
    }

    public String getSession_id() {
        return session_id;
    }

    public void setSession_id(String session_id) {
        this.session_id = session_id;
    }

    public String getChatAccessToken() {
        return chat_access_token;
    }

    public void setChatAccessToken(String chat_access_token) {
        this.chat_access_token = chat_access_token;
    }

    public int getChat_status() {
        return chat_status;
    }

    public void setChat_status(int chat_status) {
        this.chat_status = chat_status;
    }

    public boolean isShow() {
        return show;
    }

    public void setShow(boolean show) {
        this.show = show;
    }

    public boolean isHas_show() {
        return has_show;
    }

    public void setHas_show(boolean has_show) {
        this.has_show = has_show;
    }

    public String getSession_key() {
        return session_key;
    }

    public void setSession_key(String session_key) {
        this.session_key = session_key;
    }

    public int getSequence() {
        return sequence;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    public long getQueue_position_max() {
        return queue_position_max;
    }

    public void setQueue_position_max(long queue_position_max) {
        this.queue_position_max = queue_position_max;
    }

    public String getPooling_domain() {
        return pooling_domain;
    }

    public void setPooling_domain(String pooling_domain) {
        this.pooling_domain = pooling_domain;
    }

    public int getStatus_num() {
        return status_num;
    }

    public void setStatus_num(int status_num) {
        this.status_num = status_num;
    }

    public int getChatAccessTokenRemainTime() {
        return chat_access_token_remain_time;
    }

    public void setChatAccessTokenRemainTime(int chat_access_token_remain_time) {
        this.chat_access_token_remain_time = chat_access_token_remain_time;
    }

    public String getTokenSuffix() {
        return token_suffix;
    }

    public void setTokenSuffix(String token_suffix) {
        this.token_suffix = token_suffix;
    }

    public String getQueuing_avatar() {
        return queuing_avatar;
    }

    public void setQueuing_avatar(String queuing_avatar) {
        this.queuing_avatar = queuing_avatar;
    }

}
