package toast;

import android.content.Context;

import androidx.annotation.NonNull;

import app.json.holder.WebViewHandler;

import com.dalveren.web.sdk.bridge.protocol.toast.ShowToastRequest;
import com.dalveren.web.sdk.bridge.protocol.common.StatusResponse;

/**
 * The "showToast" bridge: the page's request goes to handle.
 */
public abstract class ToastBridgeHandler extends WebViewHandler<ShowToastRequest, StatusResponse> {
    public ToastBridgeHandler(Context context) {
        super(context, ShowToastRequest.class, StatusResponse.class);
    }

    @NonNull
    @Override
    public String getActionName() {
        return "showToast";
    }
}
