package com.dalveren.szconfigurationcenter.network;

/**
 * When a video that failed to transcode is uploaded for analysis: the switch, the longest duration and
 * the largest file taken, whether only on Wi-Fi, and how many copies of failed files to keep.
 */
public class SSZVideoUploadModel {
    private boolean enable;
    private int maxDuration;
    private int maxFileSize;
    private boolean wifiOnly = true;
    private int failFileSize;

    public int getFailFileSize() {
        return failFileSize;
    }

    /** True when uploads are on, the video is within both limits and the network allows it. */
    public boolean isVideoUploadNead(int duration, int fileSize, boolean wifi) {
        return enable && duration <= maxDuration && fileSize <= maxFileSize && (wifi || !wifiOnly);
    }
}
