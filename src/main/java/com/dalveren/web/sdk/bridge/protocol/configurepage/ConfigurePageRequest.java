package com.dalveren.web.sdk.bridge.protocol.configurepage;

import com.google.gson.annotations.SerializedName;

/** The page sets up its own screen: its navbar (title) and page settings (rotation). */
public class ConfigurePageRequest {
    @SerializedName("navbar")
    private NavbarMessage navbar;
    @SerializedName("config")
    private PageConfig config;

    public NavbarMessage getNavbar() {
        return navbar;
    }

    public PageConfig getConfig() {
        return config;
    }

    public static class PageConfig {
        /** 1 lets the user rotate the page; anything else keeps it in portrait. */
        @SerializedName("enableRotation")
        private int enableRotation;

        public int getEnableRotation() {
            return enableRotation;
        }
    }

    public static class NavbarMessage {
        @SerializedName("title")
        private String title;

        public String getTitle() {
            return title;
        }
    }
}
