package com.dalveren.szconfigurationcenter.network.model;

/** The play SDK's settings from the configuration center: its version and extended settings. */
public class SSZPlaySdkModel {
    private String version;
    private SSZPlaySdkExtendModel extendModel;

    public String getVersion() {
        return version;
    }

    public SSZPlaySdkExtendModel getExtendModel() {
        return extendModel;
    }
}
