package navigation;

import android.content.Context;

import androidx.annotation.NonNull;

import app.json.holder.WebViewHandler;

import com.dalveren.web.sdk.bridge.protocol.common.StatusResponse;
import com.dalveren.web.sdk.bridge.protocol.navigation.PopWebViewRequest;

/**
 * The "popWebView" bridge: the page asks to close web pages; the request goes to handle.
 */
public abstract class PopWebViewBridgeHandler extends WebViewHandler<PopWebViewRequest, StatusResponse> {
    public PopWebViewBridgeHandler(Context context) {
        super(context, PopWebViewRequest.class, StatusResponse.class);
    }

    @NonNull
    @Override
    public String getActionName() {
        return "popWebView";
    }
}
