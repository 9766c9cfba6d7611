package com.dalveren.shpssdk.device.provider.base;

/**
 * Receives one lookup result. The supported flag tells a failed read apart from an unsupported
 * device.
 */
public interface ResultCallback {

    /**
     * 获取成功
     */
    void onSuccess(String value);

    /**
     * 获取失败
     *
     * @param supported true表示设备支持，但是获取失败
     *                  false表示设备不支持
     * @param detail    失败原因
     */
    void onFailure(boolean supported, String detail);
}
