package com.dalveren.react.sdk.packagemanager.app;

import com.google.gson.annotations.SerializedName;

/**
 * A bundle's name and version (minor: the native interface level it needs).
 */
public class AppVersion {
    @SerializedName("name")
    private final String name;
    @SerializedName("minor")
    private final int minor;
    @SerializedName("version")
    private final int version;

    public AppVersion(String name, int minor, int version) {
        this.name = name;
        this.minor = minor;
        this.version = version;
    }

    public String getName() {
        return name;
    }

    public int getMinor() {
        return minor;
    }

    public int getVersion() {
        return version;
    }
}
