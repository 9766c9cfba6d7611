package com.dalveren.web.sdk.bridge.protocol.navigation;

import com.google.gson.annotations.SerializedName;

/** The page asks to open a URL (deep link or web page), with the new page's navbar as JSON text. */
public class NavigateRequest {
    @SerializedName("url")
    private String url;
    @SerializedName("navbar")
    private String navbarStr;
    @SerializedName("popSelf")
    private int popSelf;

    public String getUrl() {
        return url;
    }

    public String getNavbarStr() {
        return navbarStr;
    }

    /** Whether the calling page closes itself after navigating. */
    public boolean popSelf() {
        return popSelf == 1;
    }
}
