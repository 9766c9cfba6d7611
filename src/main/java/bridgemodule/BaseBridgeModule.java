package bridgemodule;

import android.content.Context;

import androidx.annotation.NonNull;

import app.json.holder.WebViewHandler;
import com.dalveren.web.sdk.bridge.protocol.navigation.NavigateRequest;
import com.dalveren.web.sdk.bridge.protocol.common.StatusResponse;

/**
 * The "navigate" bridge: Opens a URL from the page.
 */
public abstract class BaseBridgeModule extends WebViewHandler<NavigateRequest, StatusResponse> {
    public BaseBridgeModule(Context context) {
        super(context, NavigateRequest.class, StatusResponse.class);
    }

    @NonNull
    @Override
    public String getActionName() {
        return "navigate";
    }
}
