package navigation;

import android.content.Context;

import androidx.annotation.NonNull;

import app.json.holder.WebViewHandler;

import com.dalveren.web.sdk.bridge.protocol.navigation.NavigateAppPathRequest;
import com.dalveren.web.sdk.bridge.protocol.common.StatusResponse;

/**
 * The "navigateAppPath" bridge: the page's request goes to handle.
 */
public abstract class NavigateBridgeHandler extends WebViewHandler<NavigateAppPathRequest, StatusResponse> {
    public NavigateBridgeHandler(Context context) {
        super(context, NavigateAppPathRequest.class, StatusResponse.class);
    }

    @NonNull
    @Override
    public String getActionName() {
        return "navigateAppPath";
    }
}
