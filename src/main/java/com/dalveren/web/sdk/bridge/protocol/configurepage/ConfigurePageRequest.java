package com.dalveren.web.sdk.bridge.protocol.configurepage;

import com.google.gson.annotations.SerializedName;

/** The page sets up its own screen: for now its navbar (title). */
public class ConfigurePageRequest {
    @SerializedName("navbar")
    private NavbarMessage navbar;

    public NavbarMessage getNavbar() {
        return navbar;
    }

    public static class NavbarMessage {
        @SerializedName("title")
        private String title;

        public String getTitle() {
            return title;
        }
    }
}
