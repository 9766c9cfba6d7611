/*
 * Callback interface for an operation that reports start, progress events, success, failure codes,
 * errors and completion.
 */
package com.dalveren.shpssdk.callback;

public interface StatusCallback {

    void onStatus(int event, String message);

    void onComplete();

    void onError(String message);

    void onStart();

    void onSuccess(String result);

    void onFailure(int code, String message);
}
