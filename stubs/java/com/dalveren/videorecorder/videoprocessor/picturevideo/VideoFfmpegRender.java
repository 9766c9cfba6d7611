// Stand-in for the recorder engine's FFmpeg video renderer (native decoder and GL drawing): the clip
// is opened and played through the platform's MediaPlayer. initData reads the clip's duration,
// renderInAction moves playback to the asked time (µs) and answers -1 at the end of a clip that does
// not loop; nothing is drawn.
package com.dalveren.videorecorder.videoprocessor.picturevideo;

import android.media.MediaPlayer;

import app.media.VideoConfig;
import effect.Effect;
import timeline.TimeRange;

public class VideoFfmpegRender implements Effect {

    private String path;
    private boolean looping;
    private long rangeStart;
    private TimeRange range;
    private MediaPlayer player;
    private long durationUs;

    @Override
    public boolean initData() {
        try {
            player = new MediaPlayer();
            player.setDataSource(path);
            player.prepare();
            durationUs = player.getDuration() * 1000L;
            return durationUs > 0;
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public boolean initSurface(VideoConfig config, boolean force) {
        return initSurface(config);
    }

    @Override
    public boolean initSurface(VideoConfig config) {
        if (player == null) {
            return false;
        }
        player.setLooping(looping);
        player.start();
        return true;
    }

    @Override
    public long render(long time) {
        return renderInAction(time);
    }

    @Override
    public long renderInAction(long time) {
        if (player == null) {
            return -1;
        }
        long end = Math.min(getDuration(), durationUs - rangeStart);
        if (time >= end && !looping) {
            return -1;
        }
        long at = rangeStart + (looping && end > 0 ? time % end : time);
        player.seekTo((int) (at / 1000));
        return time;
    }

    @Override
    public int getRenderType() {
        return 1;
    }

    @Override
    public long getDuration() {
        return range == null ? durationUs : Math.min(range.duration, durationUs);
    }

    @Override
    public void seekTo(long time) {
        if (player != null) {
            player.seekTo((int) ((rangeStart + time) / 1000));
        }
    }

    @Override
    public void updateRange(long start, long end) {
        rangeStart = start;
        range = new TimeRange(start, end - start, true);
    }

    @Override
    public void release() {
        if (player != null) {
            player.release();
            player = null;
        }
    }

    /** Whether the platform player is at work on the clip. */
    public boolean isPlaying() {
        return player != null && player.isPlaying();
    }

    public static class Builder {
        private final VideoFfmpegRender render = new VideoFfmpegRender();

        public Builder setTimeRange(TimeRange range) {
            render.range = range;
            return this;
        }

        public Builder setPath(String path) {
            render.path = path;
            return this;
        }

        public Builder setRangeStart(long rangeStart) {
            render.rangeStart = rangeStart;
            return this;
        }

        public Builder setLooping(boolean looping) {
            render.looping = looping;
            return this;
        }

        public VideoFfmpegRender build() {
            return render;
        }
    }
}
