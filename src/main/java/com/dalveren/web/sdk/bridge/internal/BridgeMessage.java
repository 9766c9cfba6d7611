package com.dalveren.web.sdk.bridge.internal;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * A message from the app to the page over the JS bridge: an event (handlerName + data) or the answer to a call
 * (responseId + responseData).
 */
public class BridgeMessage {
    private static final Gson GSON = new Gson();

    private final JsonObject json = new JsonObject();

    private BridgeMessage() {
    }

    public static BridgeMessage forEvent(String eventName, Object data) {
        BridgeMessage message = new BridgeMessage();
        message.json.addProperty("handlerName", eventName);
        message.json.add("data", toJson(data));
        return message;
    }

    public static BridgeMessage forResponse(String callbackId, Object data) {
        BridgeMessage message = new BridgeMessage();
        message.json.addProperty("responseId", callbackId);
        message.json.add("responseData", toJson(data));
        return message;
    }

    /** Text that is JSON stays JSON; other text is sent as a string. */
    private static JsonElement toJson(Object data) {
        if (data instanceof String) {
            try {
                return JsonParser.parseString((String) data);
            } catch (RuntimeException e) {
                return GSON.toJsonTree(data);
            }
        }
        return GSON.toJsonTree(data);
    }

    public String toJson() {
        return json.toString();
    }

    @Override
    public String toString() {
        return toJson();
    }
}
