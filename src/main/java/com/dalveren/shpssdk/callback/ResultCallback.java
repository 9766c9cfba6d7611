/*
 * Generic callback interface that delivers one result of type T to its caller.
 */
package com.dalveren.shpssdk.callback;

public interface ResultCallback<T> {

    void onResult(T result);
}
