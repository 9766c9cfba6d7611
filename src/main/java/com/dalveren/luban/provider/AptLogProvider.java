package com.dalveren.luban.provider;

/** Where the SDK writes lines for the host's app log (optionally marked for upload). */
public interface AptLogProvider {

    default void aptLog(boolean upload, String format, Object... args) {
    }
}
