package com.dalveren.web.sdk.bridge.protocol.version;

import com.google.gson.annotations.SerializedName;

/** A bridge answer with the version of the page bundle the app holds: its increment and its name. */
public class VersionResponse {
    @SerializedName("rn_increment_version")
    private final int rnIncrementVersion;

    @SerializedName("rn_version_name")
    private final String rnVersionName;

    public VersionResponse(int rnIncrementVersion, String rnVersionName) {
        this.rnIncrementVersion = rnIncrementVersion;
        this.rnVersionName = rnVersionName;
    }

    public int getRnIncrementVersion() {
        return rnIncrementVersion;
    }

    public String getRnVersionName() {
        return rnVersionName;
    }
}
