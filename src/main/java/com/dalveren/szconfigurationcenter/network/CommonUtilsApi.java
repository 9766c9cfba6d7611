package com.dalveren.szconfigurationcenter.network;

import device.DeviceInfo;

/**
 * The configuration center's view of the host facts sent with each upload; the facts themselves
 * come from DeviceInfo.
 */
public final class CommonUtilsApi {

    private CommonUtilsApi() {
    }

    public static long getUserId() {
        return DeviceInfo.getUserId();
    }

    public static String getAppVersion() {
        return DeviceInfo.getClientVersion();
    }

    public static String getDeviceId() {
        return DeviceInfo.getDeviceId();
    }

    public static String getOsVersion() {
        return DeviceInfo.getOsVersion();
    }
}
