package com.dalveren.video.feedvideolibrary.report.proto;

/**
 * Report scene of the video upload's events.
 */
public enum VideoUpoladrSceneID {
    VideoUpoladScene(1);

    private final int value;

    VideoUpoladrSceneID(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
