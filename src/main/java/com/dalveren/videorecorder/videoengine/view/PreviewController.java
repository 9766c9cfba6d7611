package com.dalveren.videorecorder.videoengine.view;

import app.media.VideoConfig;
import effect.Effect;
import video.process.VideoProcessHandler;

/**
 * The recorder's preview view as a player drives it: start showing an effect's frames (events go
 * to the handler), pause, resume, seek (µs), stop and release.
 */
public interface PreviewController {
    void startPreview(Effect effect, VideoProcessHandler handler, VideoConfig config);

    void pausePreview();

    void resumePreview();

    void seekPreview(long time);

    void stopPreview();

    void releasePreview();
}
