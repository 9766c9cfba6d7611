/*
 * Callback interface with one no-argument method that signals an operation has finished.
 */
package com.dalveren.shpssdk.callback;

public interface DoneCallback {

    void onDone();
}
