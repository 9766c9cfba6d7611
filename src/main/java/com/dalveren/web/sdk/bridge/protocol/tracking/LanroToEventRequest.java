package com.dalveren.web.sdk.bridge.protocol.tracking;

import com.google.gson.annotations.SerializedName;

/** The page hands over tracking events, as JSON text. */
public class LanroToEventRequest {
    @SerializedName("events")
    private String events;

    public String getEvents() {
        return events;
    }
}
