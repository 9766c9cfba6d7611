package tracking;

import android.content.Context;

import androidx.annotation.NonNull;

import app.json.holder.WebViewHandler;

import com.dalveren.web.sdk.bridge.protocol.tracking.LanroToEventRequest;
import com.dalveren.web.sdk.bridge.protocol.common.StatusResponse;

/**
 * The "lanroToEvent" bridge: the page's request goes to handle.
 */
public abstract class LanroToEventHandler extends WebViewHandler<LanroToEventRequest, StatusResponse> {
    public LanroToEventHandler(Context context) {
        super(context, LanroToEventRequest.class, StatusResponse.class);
    }

    @NonNull
    @Override
    public String getActionName() {
        return "lanroToEvent";
    }
}
