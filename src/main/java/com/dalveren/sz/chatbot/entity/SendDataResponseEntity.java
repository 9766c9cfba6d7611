/*
 * Holds a reply: an untyped Gson JsonObject as data, an int error code and a message string.
 */
package com.dalveren.sz.chatbot.entity;

import com.google.gson.JsonObject;

import app.json5.JsonBean;

public class SendDataResponseEntity extends JsonBean {
    /**
     * An unset error reads as 0, which equals SUCCESS; FAILURE is the only other code defined
     * here.
     */
    public final static int SUCCESS=0;
    public final static int FAILURE=1;

    private JsonObject data;
    private int error;

    private String errorMessage;

    public JsonObject getData() {
        return data;
    }

    public void setData(JsonObject data) {
        this.data = data;
    }

    public int getError() {
        return error;
    }

    public void setError(int error) {
        this.error = error;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }
}
