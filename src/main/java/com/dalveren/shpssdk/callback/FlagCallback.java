/*
 * Callback interface that hands a single boolean result back to its caller.
 */
package com.dalveren.shpssdk.callback;

public interface FlagCallback {

    void onFlag(boolean value);
}
