package com.dalveren.videorecorder.videoprocessor;

/** A failure of the video processor (transcode, encoder switch), with its message. */
public class VideoProcessException extends Exception {
    public VideoProcessException(String message) {
        super(message);
    }
}
