package com.dalveren.szconfigurationcenter.network.model;

/** The convert SDK's settings from the configuration center: its version and extended settings. */
public class SSZConvertSdkModel {
    private String version;
    private SSZConvertSdkExtendModel extendModel;

    public String getVersion() {
        return version;
    }

    public SSZConvertSdkExtendModel getExtendModel() {
        return extendModel;
    }
}
