package com.dalveren.react.sdk.config;

public interface IAppInfo {
    String getUid();

    String getDeviceId();

    String getRegion();

    String getOsVersion();

    String getAppName();

    String getAppVersionName();
}
