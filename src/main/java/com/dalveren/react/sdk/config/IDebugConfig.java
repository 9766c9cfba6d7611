package com.dalveren.react.sdk.config;

import android.app.Activity;

import com.dalveren.react.sdk.packagemanager.app.AppRecord;

public interface IDebugConfig {
    void handleDebugNavigate(Activity activity, AppRecord appRecord, String page);

    boolean isDevMode();

    /** Loads bundles from the debug bundle folder instead of the release one. */
    boolean isEnableDebugBundle();
}
