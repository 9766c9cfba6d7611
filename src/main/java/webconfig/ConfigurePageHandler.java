/*
 * Abstract web bridge handler answering the configurePage action, typed with ConfigurePageRequest
 * input and a Void response; subclasses supply the handling.
 */
package webconfig;

import android.content.Context;

import androidx.annotation.NonNull;

import com.dalveren.web.sdk.bridge.protocol.configurepage.ConfigurePageRequest;

import app.json.holder.WebViewHandler;

public abstract class ConfigurePageHandler extends WebViewHandler<ConfigurePageRequest, Void> {
    public ConfigurePageHandler(Context context) {
        super(context, ConfigurePageRequest.class, Void.class);
    }

    @Override
    public @NonNull
    String getActionName() {
        return "configurePage";
    }
}
