package com.dalveren.react.sdk.config;

import android.app.Activity;

import com.dalveren.react.sdk.packagemanager.app.AppRecord;

/**
 * Used when the host gives no debug config: release mode, release bundles.
 */
public class DefaultDebugConfig implements IDebugConfig {
    @Override
    public void handleDebugNavigate(Activity activity, AppRecord appRecord, String page) {
    }

    @Override
    public boolean isDevMode() {
        return false;
    }

    @Override
    public boolean isEnableDebugBundle() {
        return false;
    }
}
