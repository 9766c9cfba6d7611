// Stand-in for the media SDK (the maker's own album/camera/compress SDK, absent from the tree): one piece
// of music the music list offers, as the tree reads it: its id, title, local file and length, and the
// list's state for it (playing, loading).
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
}
