package app.playback;

import com.google.gson.JsonObject;

/**
 * Pairs a stream url with its JsonObject info; both stay null until assigned.
 */
public class PlaybackItem {
    public String url;
    public JsonObject info;

    public String getUrl() {
        return url;
    }

    public JsonObject getInfo() {
        return info;
    }
}
