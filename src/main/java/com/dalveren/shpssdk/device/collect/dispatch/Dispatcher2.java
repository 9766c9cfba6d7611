package com.dalveren.shpssdk.device.collect.dispatch;

/** Where a collected location came from. */
public final class Dispatcher2 {
    private Dispatcher2() {
    }

    public enum Mode {
        UNKNOWN,
        FUSED_MOCK,
        PLATFORM_MOCK
    }
}
