/*
 * Callback interface that delivers a boolean outcome together with a text message.
 */
package com.dalveren.shpssdk.callback;

public interface FlagMessageCallback {

    void onFlagMessage(boolean flag, String message);
}
