package com.dalveren.react.sdk.activity.lifecycle;

import com.dalveren.react.sdk.activity.IReactHost;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

/**
 * Sends one page event (viewWillAppear, viewWillReappear, viewDidDisappear) to JS with the page's reactTag and
 * the data last set; posted on the root view, it does nothing once cancelled.
 */
public class ReactActivityLifecycleNotifier implements Runnable {
    private final IReactHost host;
    private final String eventName;
    private volatile boolean cancelled;
    private String data;

    public ReactActivityLifecycleNotifier(IReactHost host, String eventName) {
        this.host = host;
        this.eventName = eventName;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setCancelled() {
        cancelled = true;
    }

    @Override
    public void run() {
        ReactContext context = host.getReactContext();
        if (cancelled || context == null) {
            return;
        }
        WritableMap params = Arguments.createMap();
        params.putInt("reactTag", host.getReactTag());
        if (data != null) {
            params.putString("data", data);
            data = null;
        }
        context.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit(eventName, params);
    }
}
