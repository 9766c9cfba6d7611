package com.dalveren.silentlivenesscheckpw.core;

import android.graphics.Bitmap;

import androidx.annotation.Nullable;

/** Holds the latest camera frame the liveness check received and its time stamp. */
public class FrameBank {
    @Nullable
    private Bitmap frame;
    private long frameTimeStamp;

    public FrameBank(@Nullable Bitmap frame) {
        this.frame = frame;
    }

    @Nullable
    public synchronized Bitmap getFrame() {
        return frame;
    }

    public synchronized void setFrame(@Nullable Bitmap frame) {
        this.frame = frame;
    }

    public synchronized long getFrameTimeStamp() {
        return frameTimeStamp;
    }

    public synchronized void setFrameTimeStamp(long frameTimeStamp) {
        this.frameTimeStamp = frameTimeStamp;
    }
}
