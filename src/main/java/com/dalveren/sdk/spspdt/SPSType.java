package com.dalveren.sdk.spspdt;

/**
 * The risk types the digital-signature module hands on; UNINIT stands for any the security SDK
 * reports that this list does not name.
 */
public enum SPSType {
    UNINIT,
    SAFETY,
    ROOT,
    EMULATOR,
    HOOK,
    DEBUG
}
