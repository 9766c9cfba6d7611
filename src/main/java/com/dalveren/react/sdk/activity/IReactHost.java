package com.dalveren.react.sdk.activity;

import android.app.Activity;
import android.view.View;

import com.dalveren.react.sdk.bridge.modules.base.ReactBaseModuleHelper;
import com.facebook.react.bridge.ReactContext;

import javax.annotation.Nullable;

/**
 * A page that hosts a React root view: its modules' helpers, its root tag and its context.
 */
public interface IReactHost {
    Activity getContext();

    ReactBaseModuleHelper getHelper(String module);

    void putHelper(String module, ReactBaseModuleHelper helper);

    @Nullable
    ReactContext getReactContext();

    int getReactTag();

    @Nullable
    View getViewRef();
}
