package com.dalveren.react.sdk.bridge.modules.base;

import android.app.Activity;

import com.dalveren.react.sdk.activity.IReactHost;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;

import javax.annotation.Nullable;

/**
 * A module whose state lives per page: the helper is made by initHelper for the current page and kept by it.
 */
public abstract class ReactBaseModule<T extends ReactBaseModuleHelper> extends ReactContextBaseJavaModule {

    public ReactBaseModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    public abstract T initHelper(IReactHost host);

    public void setName(String name) {
    }

    /** True when the current page is the one that holds the view with this reactTag. */
    public boolean isMatchingReactTag(int reactTag) {
        Activity activity = getCurrentActivity();
        return activity instanceof IReactHost && ((IReactHost) activity).getReactTag() == reactTag;
    }

    @Nullable
    @SuppressWarnings("unchecked")
    public T getHelper() {
        Activity activity = getCurrentActivity();
        if (!(activity instanceof IReactHost)) {
            return null;
        }
        IReactHost host = (IReactHost) activity;
        T helper = (T) host.getHelper(getName());
        if (helper == null) {
            helper = initHelper(host);
            host.putHelper(getName(), helper);
        }
        return helper;
    }
}
