package com.dalveren.react.sdk.packagemanager;

import com.dalveren.react.sdk.packagemanager.app.AppRecord;

/** The SDK's package manager, reached through ipc.ServiceLocator: the apps (bundles) it knows by name. */
public interface IRemotePackageService {
    AppRecord getApp(String appName);
}
