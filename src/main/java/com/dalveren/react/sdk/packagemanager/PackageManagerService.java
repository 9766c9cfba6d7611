package com.dalveren.react.sdk.packagemanager;

import com.dalveren.react.sdk.ReactSDK;
import com.dalveren.react.sdk.packagemanager.app.AppRecord;

/** The package manager on the SDK's records (ReactSDK.getAppRecord). */
public class PackageManagerService implements IRemotePackageService {
    @Override
    public AppRecord getApp(String appName) {
        return ReactSDK.INSTANCE.getAppRecord(appName);
    }
}
