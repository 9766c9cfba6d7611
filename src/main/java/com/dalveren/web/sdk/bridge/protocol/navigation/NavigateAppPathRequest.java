package com.dalveren.web.sdk.bridge.protocol.navigation;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

/** The page asks to open an app path with params; popSelf 1 closes the page afterwards. */
public class NavigateAppPathRequest {
    @SerializedName("path")
    private String path;
    @SerializedName("params")
    private JsonObject params;
    @SerializedName("popSelf")
    private int popSelf;

    public String getPath() {
        return path;
    }

    public JsonObject getParams() {
        return params;
    }

    public boolean isPopSelf() {
        return popSelf == 1;
    }
}
