package com.dalveren.shpssdk;

/**
 * The risk types the security SDK reports for this device.
 */
public enum SPSType {
    SAFETY,
    ROOT,
    EMULATOR,
    HOOK,
    DEBUG,
    INSTALL_RISK_APP
}
