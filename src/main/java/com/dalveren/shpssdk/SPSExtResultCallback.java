package com.dalveren.shpssdk;

import java.util.List;

/** Gets the extended risk findings (null when the check could not run). */
public interface SPSExtResultCallback {
    void result(List<SPSExtType> types);
}
