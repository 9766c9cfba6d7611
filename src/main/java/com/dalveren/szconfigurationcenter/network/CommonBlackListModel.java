package com.dalveren.szconfigurationcenter.network;

import java.util.ArrayList;
import java.util.List;

/**
 * A scene's configured device blacklist: the devices on which that SDK must not use its hardware path.
 */
public class CommonBlackListModel {
    private List<SSZDeviceModel> devices = new ArrayList<>();

    public List<SSZDeviceModel> getDevices() {
        return devices;
    }

    /** Whether this device (manufacturer and model, ignoring case) is on the list. */
    public boolean isInBlackList() {
        if (devices == null) {
            return false;
        }
        for (SSZDeviceModel device : devices) {
            if (device != null && device.getMan() != null && device.getModel() != null
                    && device.getMan().equalsIgnoreCase(android.os.Build.MANUFACTURER)
                    && device.getModel().equalsIgnoreCase(android.os.Build.MODEL)) {
                return true;
            }
        }
        return false;
    }
}
