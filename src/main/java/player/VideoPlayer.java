/*
 * Plays a video file by driving an Effect renderer with timestamps passed to updatePosition.
 * setDataSource tries a frame-source renderer first and falls back to an FFmpeg renderer, both
 * sized from the width and height inherited from BasePlayer. A renderer is kept only if both data
 * and surface initialise. Timestamps are rebased to the first one seen, a backward jump seeks to
 * the start, and a renderer that returns -1 is released.
 */
package player;

import android.text.TextUtils;

import com.dalveren.sz.ffmpeg.FfmpegLibrary;
import com.dalveren.videorecorder.videoprocessor.picturevideo.VideoFfmpegRender;

import app.media.VideoConfig;
import effect.Effect;
import timeline.TimeRange;
import video.source.VideoFrameSource;

public class VideoPlayer extends BasePlayer {

    public Effect renderer;
    public long startTime;
    public long lastPosition;

    public final void setDataSource(String path, boolean isLooping) {
        // Both are reset so the next updatePosition takes its timestamp as the new time origin.
        startTime = -1;
        lastPosition = -1;
        if (!TextUtils.isEmpty(path)) {
            // The old renderer is released before a new one is built. An empty path only clears
            // it.
            if (renderer != null) {
                renderer.release();
                renderer = null;
            }
            // If both attempts fail, renderer stays null and updatePosition does nothing.
            if (!initRenderer(path, isLooping)) {
                initFfmpegRenderer(path, isLooping);
            }
        } else if (renderer != null) {
            renderer.release();
            renderer = null;
        }
    }

    @Override
    public void updatePosition(long ts) {
        if (renderer != null) {
            if (startTime < 0) {
                startTime = ts;
            }
            // A timestamp smaller than the last one, such as 500 after 4000, seeks the renderer to
            // 0. startTime is kept, so with startTime 1000 a timestamp of 1600 renders at 600.
            if (lastPosition > ts) {
                renderer.seekTo(0);
            }
            lastPosition = ts;
            long newTs = renderer.renderInAction(ts - startTime);
            // A result of -1 ends playback and frees the renderer.
            if (newTs == -1) {
                renderer.release();
                renderer = null;
            }
        }
    }


    public final boolean initFfmpegRenderer(String path, boolean isLooping) {
        // This path is tried only when the FFmpeg library reports it is available; otherwise the
        // method returns false.
        if (FfmpegLibrary.isAvailable()) {
            final Effect ffmpegRenderer = (new VideoFfmpegRender.Builder().setTimeRange(new TimeRange(0, Long.MAX_VALUE, true))
                    .setPath(path).setRangeStart(0).setLooping(isLooping)).build();
            VideoConfig videoConfig = new VideoConfig.VideoConfigBuilder().setHeightAligned(height).setWidthAligned(width).build();
            if (ffmpegRenderer.initData() && ffmpegRenderer.initSurface(videoConfig)) {
                renderer = ffmpegRenderer;
                return true;
            }
            // A renderer that fails either initialisation step is released before false is
            // returned.
            ffmpegRenderer.release();
        }
        return false;
    }

    public final boolean initRenderer(String path, boolean isLooping) {
        final Effect videoRenderer = (new VideoFrameSource.Builder()
                .setRangeEnd(Long.MAX_VALUE))
                .setPath(path)
                .setRangeStart(0)
                .setLooping(isLooping).build();

        VideoConfig videoConfig = new VideoConfig.VideoConfigBuilder().setHeightAligned(height).setWidthAligned(width).build();
        if (videoRenderer.initData() && videoRenderer.initSurface(videoConfig)) {
            renderer = videoRenderer;
            return true;
        } else {
            videoRenderer.release();
        }
        return false;
    }

    public void setDataSourceAsync(final String path, final boolean isLooping) {
        // setDataSource is deferred to the main thread, so this method returns before the renderer
        // is built.
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                setDataSource(path, isLooping);
            }
        });
    }
}
