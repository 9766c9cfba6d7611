package com.dalveren.web.sdk.bridge.protocol.navigation;

import com.google.gson.annotations.SerializedName;

/** The page asks to jump to an app path. */
public class JumpRequest {
    @SerializedName("path")
    private String path;

    public String getPath() {
        return path;
    }
}
