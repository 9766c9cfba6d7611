package com.dalveren.react.sdk.processmanager;

import com.dalveren.react.sdk.packagemanager.app.AppRecord;

/** The SDK's process manager, reached through ipc.ServiceLocator: the process an app's pages run in. */
public interface IRemoteProcessService {
    ProcessRecord getProcess(AppRecord appRecord);
}
