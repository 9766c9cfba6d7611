package navigation;

import android.content.Context;

import androidx.annotation.NonNull;

import app.json.holder.WebViewHandler;
import com.dalveren.web.sdk.bridge.protocol.navigation.PopWebViewRequest;
import com.dalveren.web.sdk.bridge.protocol.common.StatusResponse;

/**
 * The "popWebView" bridge: Closes web pages and answers with a status.
 */
public abstract class StatusBridgeModule extends WebViewHandler<PopWebViewRequest, StatusResponse> {
    public StatusBridgeModule(Context context) {
        super(context, PopWebViewRequest.class, StatusResponse.class);
    }

    @NonNull
    @Override
    public String getActionName() {
        return "popWebView";
    }
}
