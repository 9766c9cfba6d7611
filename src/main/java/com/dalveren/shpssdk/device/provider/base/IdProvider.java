/*
 * Contract for requesting an identifier through a callback and checking support.
 */
package com.dalveren.shpssdk.device.provider.base;

public interface IdProvider {
    void requestId(ResultCallback callback);

    /**
     * 当前机型是否支持
     */
    boolean isSupported();
}
