package com.dalveren.shpssdk;

import java.util.List;

/** Gets the risk types found on the device (null when the check could not run). */
public interface SPSResultCallback {
    void result(List<SPSType> types);
}
