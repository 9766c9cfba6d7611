package com.dalveren.szconfigurationcenter.network.model;

/** The push SDK's settings from the configuration center: its version and extended settings. */
public class SSZPushSdkModel {
    private String version;
    private SSZPushSdkExtendModel extendModel;

    public String getVersion() {
        return version;
    }

    public SSZPushSdkExtendModel getExtendModel() {
        return extendModel;
    }
}
