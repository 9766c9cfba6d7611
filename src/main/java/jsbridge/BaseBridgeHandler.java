package jsbridge;

import android.content.Context;

import androidx.annotation.NonNull;

import app.json.holder.WebViewHandler;
import com.dalveren.web.sdk.bridge.protocol.popup.ShowPopupRequest;
import com.dalveren.web.sdk.bridge.protocol.popup.ShowPopupResponse;

/**
 * The "showPopUp" bridge: Shows a pop-up for the page and answers with the button clicked.
 */
public abstract class BaseBridgeHandler extends WebViewHandler<ShowPopupRequest, ShowPopupResponse> {
    public BaseBridgeHandler(Context context) {
        super(context, ShowPopupRequest.class, ShowPopupResponse.class);
    }

    @NonNull
    @Override
    public String getActionName() {
        return "showPopUp";
    }
}
