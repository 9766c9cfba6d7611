package externallink;

import android.content.Context;

import androidx.annotation.NonNull;

import app.json.holder.WebViewHandler;
import com.dalveren.web.sdk.bridge.protocol.externallink.OpenExternalLinkRequest;
import com.dalveren.web.sdk.bridge.protocol.common.StatusResponse;

/**
 * The "openExternalLink" bridge: Opens a link outside the page.
 */
public abstract class BaseExternalLinkModule extends WebViewHandler<OpenExternalLinkRequest, StatusResponse> {
    public BaseExternalLinkModule(Context context) {
        super(context, OpenExternalLinkRequest.class, StatusResponse.class);
    }

    @NonNull
    @Override
    public String getActionName() {
        return "openExternalLink";
    }
}
