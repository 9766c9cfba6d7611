package com.dalveren.sz.mediasdk.data;

/** A file's audio track: its bitrate (bps) and channel count; 0 when it has none or is unreadable. */
public class MediaAudioMeta {
    private final int audioBitrate;
    private final int audioChannel;

    public MediaAudioMeta(int audioBitrate, int audioChannel) {
        this.audioBitrate = audioBitrate;
        this.audioChannel = audioChannel;
    }

    public int getAudioBitrate() {
        return audioBitrate;
    }

    public int getAudioChannel() {
        return audioChannel;
    }
}
