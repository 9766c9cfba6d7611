package com.dalveren.web.sdk.bridge.protocol.common;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

/** A bridge answer that carries a JSON object under "data". */
public class WebDataJsonObjectResponse {
    @SerializedName("data")
    private final JsonObject data;

    public WebDataJsonObjectResponse(JsonObject data) {
        this.data = data;
    }

    public JsonObject getData() {
        return data;
    }
}
