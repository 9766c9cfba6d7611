// The media SDK: which
// local music the album offers, by duration in seconds (a max of 0 sets no bound).
package com.dalveren.sz.mediasdk.config;

public class SSZMediaMusicConfig implements java.io.Serializable {
    private int localMusicMinDuration;
    private int localMusicMaxDuration;

    public int getLocalMusicMinDuration() {
        return localMusicMinDuration;
    }

    public void setLocalMusicMinDuration(int localMusicMinDuration) {
        this.localMusicMinDuration = localMusicMinDuration;
    }

    public int getLocalMusicMaxDuration() {
        return localMusicMaxDuration;
    }

    public void setLocalMusicMaxDuration(int localMusicMaxDuration) {
        this.localMusicMaxDuration = localMusicMaxDuration;
    }
}
