package com.dalveren.shpssdk.device.service;

import com.dalveren.shpssdk.callback.FlagMessageCallback;

/**
 * Holds a single callback reference. It starts null, and setService replaces it without any check.
 */
public class ServiceHolder {
    private FlagMessageCallback service;

    public void setService(FlagMessageCallback service) {
        this.service = service;
    }

    public FlagMessageCallback getService() {
        return service;
    }
}
