package com.dalveren.react.sdk.config;

/**
 * Told before the React Native SDK starts and once it is ready.
 */
public interface IReactInitListener {
    default void beforeInit() {
    }

    void onReactReady();
}
