package com.dalveren.react.sdk.config;

import com.facebook.react.ReactInstanceManagerBuilder;

/**
 * Lets the host adjust each runtime's ReactInstanceManager before it is built.
 */
public interface ReactInstanceManagerConfig {
    void configure(ReactInstanceManagerBuilder builder);
}
