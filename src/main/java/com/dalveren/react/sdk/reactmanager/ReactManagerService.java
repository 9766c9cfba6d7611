package com.dalveren.react.sdk.reactmanager;

import android.app.Application;

import com.dalveren.react.sdk.ReactSDK;
import com.dalveren.react.sdk.processmanager.ProcessRecord;

import java.util.List;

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

    /** The apps whose runtime is loaded in this process. */
    public List<AppRecord> getAllAppRecordInThisProcess() {
        return ReactSDK.INSTANCE.getLoadedAppRecords();
    }

    /** This process, as the process manager names it. */
    public ProcessRecord getProcessRecord() {
        return new ProcessRecord(Application.getProcessName());
    }
}
