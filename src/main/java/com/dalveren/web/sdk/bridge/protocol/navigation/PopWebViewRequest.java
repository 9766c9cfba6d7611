package com.dalveren.web.sdk.bridge.protocol.navigation;

import com.google.gson.annotations.SerializedName;

/** The page asks to close count web pages, handing data (JSON text) to the page below. */
public class PopWebViewRequest {
    @SerializedName("count")
    private int count;
    @SerializedName("data")
    private String data;

    public int getCount() {
        return count;
    }

    public String getData() {
        return data;
    }
}
