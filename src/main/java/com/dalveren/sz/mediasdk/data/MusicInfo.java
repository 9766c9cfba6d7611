// The media SDK: one piece
// of music the music list offers, as the tree reads it: its id, title, local file and length, and the
// list's state for it (playing, loading, its state code, whether its cover loaded); online music has an
// author and a cover URL, local music a signer and the song and album ids of the media store; the editor's
// length (ms) and the part of it the user trimmed (start and length, ms).
package com.dalveren.sz.mediasdk.data;

public class MusicInfo {
    public String musicId;
    public String title;
    public String musicPath;
    public long duration;
    public boolean isLocalMusic;
    public boolean isProtocol;
    public boolean isPlaying;
    public boolean loading;
    public int state;
    public String authorName;
    public String cover;
    public String signer;
    public long songid;
    public long albumId;
    public boolean loadCoverSuccessful;
    public long durationMs;
    public long trimStartTime;
    public long trimTime;

    public long getTrimStartTime() {
        return trimStartTime;
    }

    public long getTrimTime() {
        return trimTime;
    }

    public String getMusicTitle() {
        return title;
    }
}
