package com.dalveren.react.sdk.processmanager;

import android.app.Application;
import android.content.Context;

import com.dalveren.react.sdk.ReactSDK;
import com.dalveren.react.sdk.config.ProcessConfig;
import com.dalveren.react.sdk.config.ReactInterface;
import com.dalveren.react.sdk.packagemanager.app.AppRecord;

/**
 * Places apps in processes by the host's ProcessConfig and names the activity that hosts their pages there (the
 * host's React activity).
 */
public class ProcessManagerService implements IRemoteProcessService {

    @Override
    public ProcessRecord getProcess(AppRecord appRecord) {
        ReactInterface config = ReactSDK.INSTANCE.getReactInterface();
        ProcessConfig processConfig = config == null ? null : config.getProcessConfig();
        String name = processConfig == null ? null : processConfig.specifyProcess(appRecord);
        return new ProcessRecord(name == null ? currentProcessName() : name);
    }

    /** The activity a page of that process opens in; a pop (transparent) page uses the same host activity. */
    public static Class<?> getProxyActivity(ProcessRecord processRecord, boolean pop) {
        ReactInterface config = ReactSDK.INSTANCE.getReactInterface();
        return config == null ? null : config.getReactActivity();
    }

    /** Whether this process is one of the SDK's own app processes rather than the app's main process. */
    public static boolean isMiniAppProcess() {
        Context context = ReactSDK.INSTANCE.getContext();
        return context != null && !context.getPackageName().equals(currentProcessName());
    }

    static String currentProcessName() {
        return Application.getProcessName();
    }
}
