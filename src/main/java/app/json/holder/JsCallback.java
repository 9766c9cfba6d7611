package app.json.holder;

import com.dalveren.web.sdk.bridge.internal.BridgeMessage;

/**
 * The way back to the page: answers a call by its callback id, or sends the page a message.
 */
public interface JsCallback {
    void invoke(String information, Object data);

    void sendMessage(BridgeMessage message);
}
