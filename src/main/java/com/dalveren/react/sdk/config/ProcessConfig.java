package com.dalveren.react.sdk.config;

import com.dalveren.react.sdk.packagemanager.app.AppRecord;

import java.util.List;

public interface ProcessConfig {
    List<String> allSpecifyProcess();

    String specifyProcess(AppRecord appRecord);

    int getMaxProcess();

    /** How many runtimes may stay alive before the least recently used one is released. */
    int getRecyclingThreshold();

    boolean isEnablePreloadProcess();
}
