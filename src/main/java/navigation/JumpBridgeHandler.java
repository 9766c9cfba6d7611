package navigation;

import android.content.Context;

import androidx.annotation.NonNull;

import app.json.holder.WebViewHandler;

import com.dalveren.web.sdk.bridge.protocol.navigation.JumpRequest;
import com.dalveren.web.sdk.bridge.protocol.common.StatusResponse;

/**
 * The "jump" bridge: the page's request goes to handle.
 */
public abstract class JumpBridgeHandler extends WebViewHandler<JumpRequest, StatusResponse> {
    public JumpBridgeHandler(Context context) {
        super(context, JumpRequest.class, StatusResponse.class);
    }

    @NonNull
    @Override
    public String getActionName() {
        return "jump";
    }
}
