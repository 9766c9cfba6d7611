/*
 * Declares a single callback that reports connection results to a listener.
 */
package com.dalveren.cronet.service.listener;

import androidx.annotation.Nullable;

public interface CronetConnectCallback {

    void onConnect(@Nullable String protocol, @Nullable byte[] receivedBytes, int pingRtt);
}
