package com.dalveren.react.sdk.reactmanager;

import com.dalveren.react.sdk.packagemanager.app.AppRecord;

/**
 * Where an app's (bundle's) files are read from: the folder of its downloaded bundle, or
 * "assets://&lt;name&gt;" for a bundle shipped in the APK.
 */
public class ReactManagerService {
    private static final ReactManagerService INSTANCE = new ReactManagerService();

    public static ReactManagerService get() {
        return INSTANCE;
    }

    public String getAppSandboxPath(AppRecord appRecord) {
        String path = appRecord.getPath();
        if (path == null || path.startsWith("assets://")) {
            return "assets://" + appRecord.getName();
        }
        return new java.io.File(path).getParent();
    }
}
