package com.dalveren.sz.chatbot.network.executor;

import com.google.gson.annotations.SerializedName;

/** The chat bot server's answer: {"code","msg","data"}; code 0 is success. */
public class NetworkData<T> {

    @SerializedName("code")
    private int code;

    @SerializedName("msg")
    private String msg;

    @SerializedName("data")
    private T data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }

    public boolean isSuccess() {
        return code == 0;
    }
}
