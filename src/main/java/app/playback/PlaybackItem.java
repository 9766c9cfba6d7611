package app.playback;

import k9.j_2;

/**
 * Pairs a stream url with its j_2 info; both stay null until assigned.
 */
public class PlaybackItem {
    public String url;
    public j_2 info;

    public String getUrl() {
        return url;
    }

    public j_2 getInfo() {
        return info;
    }
}
