package com.dalveren.react.sdk.config;

import java.util.HashMap;

public interface HotUpdateConfig {
    boolean isEnableHotUpdate();

    String getManifestUrl();

    HashMap<String, Object> getUpdateExtraParams();
}
