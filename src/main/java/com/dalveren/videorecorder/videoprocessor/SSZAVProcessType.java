package com.dalveren.videorecorder.videoprocessor;

/**
 * How one step of a transcode ran (decode/encode of video and audio): not at all, in hardware, in
 * software, or passed through as it was. The ordinal is what the recorder report records.
 */
public enum SSZAVProcessType {
    TYPE_NONE,
    TYPE_HARDWARE,
    TYPE_SOFTWARE,
    TYPE_COPY
}
