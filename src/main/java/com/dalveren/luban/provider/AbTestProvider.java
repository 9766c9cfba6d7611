package com.dalveren.luban.provider;

import androidx.annotation.Nullable;

/** The host's A/B test values the SDK reads (e.g. whether monitors start late). */
public interface AbTestProvider {

    @Nullable
    default String getConfigValue(String key) {
        return null;
    }
}
