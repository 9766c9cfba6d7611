package com.dalveren.react.sdk.packagemanager.app;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The stored bundle versions (MMKV "react_lib", key "key_app_version").
 */
public class AppRecords {
    @SerializedName("appVersions")
    private List<AppVersion> appVersions;

    public AppRecords(List<AppVersion> appVersions) {
        this.appVersions = appVersions;
    }

    public List<AppVersion> getAppVersions() {
        return appVersions;
    }
}
