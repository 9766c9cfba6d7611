package com.dalveren.szconfigurationcenter.network;

/**
 * One device of a blacklist: its manufacturer and model, as Build.MANUFACTURER and Build.MODEL name them.
 */
public class SSZDeviceModel {
    private String man;
    private String model;

    public SSZDeviceModel(String man, String model) {
        this.man = man;
        this.model = model;
    }

    public String getMan() {
        return man;
    }

    public String getModel() {
        return model;
    }
}
