package com.dalveren.addons.sspauthsdk.proto;

/**
 * The outcome of an auth flow started from the React Native bridge: its result, or the SDK's
 * error code and message.
 */
public interface ResponseCallback<T> {
    void onSuccess(T result);

    void onFailed(int code, String message);
}
