package com.dalveren.react.sdk.config;

public interface IBaseConfig {
    boolean isEnable();
}
