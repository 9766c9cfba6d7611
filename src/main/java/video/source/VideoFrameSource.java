/*
 * Decodes a segment of a video file frame by frame into a SurfaceTexture and hands each frame to
 * three groups of FrameListener. The primary listener supplies the texture id and receives the
 * texture, while the list listeners and the extra listeners receive null. Instances come only from
 * Builder. initSurface reads metadata through initData, sets up the listeners, then creates a
 * FrameClock and the texture before starting decoding. renderInAction drives render until the
 * clock reaches the requested time minus offset, and render blocks on frameLock until
 * onFrameAvailable signals a new frame. release tears everything down and clears surfaceReady, so
 * the next renderInAction sets up again from pendingConfig.
 */
package video.source;

import android.graphics.SurfaceTexture;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.List;

import effect.Effect;
import app.media.VideoConfig;
import app.thread.ThreadUtils2;
import frame.FrameListener;

public class VideoFrameSource implements Effect, SurfaceTexture.OnFrameAvailableListener {
    /**
     * Created in initSurface and set to null in release, so render must not be called between
     * release and the next set-up.
     */
    private FrameClock scheduler;
    private String path;
    private int width;
    private int height;
    /**
     * rangeStart and rangeEnd bound the decoded segment, and offset shifts the caller's timeline:
     * source time = caller time - offset.
     */
    private long rangeStart;
    private long rangeEnd;
    private long offset;
    private List<FrameListener> listeners;
    private List<FrameListener> extraListeners;
    private FrameListener primaryListener;
    private SurfaceTexture texture;
    /**
     * Stored by a forced initSurface call and used for the deferred set-up in renderInAction.
     */
    private VideoConfig pendingConfig;
    private boolean ended = false;
    private boolean surfaceReady = false;
    /**
     * Set by onFrameAvailable and cleared by awaitFrame, always while holding frameLock.
     */
    private boolean frameReady;
    private Object frameLock = new Object();
    /**
     * Taken from config.surfaceInput. It shortens the frame wait to 40 ms and keeps listener
     * references across release.
     */
    private boolean keepResources = false;
    private boolean looping = false;

    private VideoFrameSource() {
    }

    @Override
    public boolean initSurface(VideoConfig config, boolean force) {
        // With force set, only the config is stored and true is returned; the real set-up waits
        // for the first renderInAction.
        if (force) {
            pendingConfig = config;
            return true;
        } else {
            return initSurface(config);
        }
    }

    @Override
    public boolean initSurface(VideoConfig config) {
        // Fills width and height and may clamp rangeEnd before the clock is built from them.
        initData();
        keepResources = config.surfaceInput;
        if (listeners != null) {
            for (int i = 0; i < listeners.size(); i++) {
                FrameListener l = listeners.get(i);
                // The list listeners get the config dimensions, while the primary listener below
                // gets the video's own size from initData, already swapped for rotation.
                l.setup(config.width, config.height, config.heightAligned, config.widthAligned);
            }
        }
        if (primaryListener != null) {
            primaryListener
                    .setup(width, height, config.heightAligned, config.widthAligned);
        }
        if (extraListeners != null) {
            for (int i = 0; i < extraListeners.size(); i++) {
                FrameListener l = extraListeners.get(i);
                l.setup(config.width, config.height, config.heightAligned, config.widthAligned);
            }
        }
        scheduler = new FrameClock(path, rangeStart, rangeEnd, config.mirror, looping);
        // The texture is created on the config's handler, or on the main looper when none is
        // given.
        ThreadUtils2.runOnHandler(config.handler == null ? new Handler(Looper.getMainLooper()) : config.handler, new Runnable() {
            @Override
            public void run() {
                texture = new SurfaceTexture(primaryListener.getTextureId());
                texture.setOnFrameAvailableListener(VideoFrameSource.this);
            }
        });
        surfaceReady = true;
        ended = false;
        return scheduler.start(texture);
    }


    /**
     * A decodeFrame result of 1 means a frame was decoded: the call waits for it, dispatches at
     * time + offset and returns the clock's current time. A result of 0 means the end: the last
     * frame is dispatched, ended is set and -1 is returned. Any other code decodes again, and
     * exceptions from decodeFrame pass to the caller.
     */
    @Override
    public long render(long time) {
        int ret;
        do {
            ret = scheduler.decodeFrame(time);
            if (ret == 1) {
                awaitFrame();
                dispatchFrame(time + offset);
                return scheduler.getCurrentTime();
            } else if (ret == 0) {
                dispatchFrame(time + offset);
                ended = true;
                return -1;
            }
        } while (true);
    }

    /**
     * Dispatches in a fixed order: list listeners, then primary, then extras. Only the primary
     * listener receives the texture.
     */
    private void dispatchFrame(long time) {
        if (listeners != null) {
            for (int i = 0; i < listeners.size(); i++) {
                FrameListener l = listeners.get(i);
                l.draw(null, time);
            }
        }
        if (primaryListener != null) {
            primaryListener.draw(texture, time);
        }
        if (extraListeners != null) {
            for (int i = 0; i < extraListeners.size(); i++) {
                FrameListener l = extraListeners.get(i);
                l.draw(null, time);
            }
        }
    }

    /**
     * Waits up to 40 or 2000 ms for a signal. If still no frame after one wait, including a
     * spurious wake-up, it returns without clearing the flag or updating the texture, so the
     * previous image stays.
     */
    private void awaitFrame() {
        synchronized (frameLock) {
            while (!frameReady) {
                try {
                    frameLock.wait(keepResources ? 40 : 2000);
                } catch (InterruptedException e) {
                    throw new RuntimeException(e);
                }
                if (!frameReady) {
                    return;
                }
            }
            frameReady = false;
        }

        // Called outside the lock, so onFrameAvailable is not held up while the image is latched.
        texture.updateTexImage();
    }

    @Override
    public void onFrameAvailable(SurfaceTexture texture) {
        synchronized (frameLock) {
            if (frameReady) {
                return;
            }

            frameReady = true;
            frameLock.notifyAll();
        }
    }

    /**
     * Returns false when the file has no video track, when width or height is missing, or on any
     * exception, and the retriever is always released. Duration metadata in ms is multiplied by
     * 1000. Example: for a 5 s clip with rangeStart 2,000,000 and the default rangeEnd
     * Long.MAX_VALUE, the range length exceeds 5,000,000, so rangeEnd becomes 5,000,000. A
     * 1920x1080 video with rotation 90 is reported as 1080x1920.
     */
    @Override
    public boolean initData() {
        MediaMetadataRetriever retriever = null;
        try {
            retriever = new MediaMetadataRetriever();
            retriever.setDataSource(path);
            String time = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            long dur = Long.parseLong(time) * 1000;
            String hasVideo = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO);
            if (!TextUtils.isEmpty(hasVideo)) {
                if (!hasVideo.equals("yes")) {
                    return false;
                }
            } else {
                return false;
            }
            if ((rangeEnd - rangeStart) > dur) {
                rangeEnd = dur;
            }
            String sw = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            String sh = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
            String sr = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
            if (sw != null && sh != null) {
                width = Integer.valueOf(sw);
                height = Integer.valueOf(sh);
                if (sr != null) {
                    int r = Integer.valueOf(sr);
                    if (r == 90 || r == 270) {
                        int t = width;
                        width = height;
                        height = t;
                    }
                }
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (retriever != null) {
                try {
                    retriever.release();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return false;
    }

    @Override
    public int getRenderType() {
        return 1;
    }

    @Override
    public long getDuration() {
        // Uses rangeEnd as clamped by initData, so it depends on set-up having run.
        return rangeEnd - rangeStart;
    }

    @Override
    public void seekTo(long time) {
        // Seeks before set-up are dropped. Example: with rangeStart 2,000,000 and offset 500,000,
        // seekTo(1,000,000) seeks the clock to 2,500,000.
        if (surfaceReady && scheduler != null) {
            scheduler.seekTo(rangeStart + time - offset);//seek 针对这带有 offset 的区间，需要减去 offset
        }
    }

    /**
     * Without a clock, the new range takes effect at the next initSurface.
     */
    @Override
    public void updateRange(long start, long end) {
        this.rangeStart = start;
        this.rangeEnd = end;
        if (this.scheduler != null) {
            this.scheduler.updateRange(start, end);
        }
    }

    /**
     * Returns -1001 when the deferred set-up fails, and -1 when there is no clock, when the end is
     * reached, or when an exception occurs with a clock status other than 0. Otherwise it returns
     * time. Example: with offset 1,000,000 and time 3,000,000, a clock at 1,960,000 is rendered
     * until it reaches at least 2,000,000.
     */
    @Override
    public long renderInAction(long time) {
        if (!surfaceReady) {
            if (!initSurface(pendingConfig)) {
                return -1001;
            }
        }
        if (scheduler == null) {
            return -1;
        }
        if (scheduler.getCurrentTime() >= time - offset || ended) {//空洞用上一帧延伸
            dispatchFrame(time);
            return time;
        } else {
            try {
                while (scheduler.getCurrentTime() < time - offset && !ended) {
                    long inputTime = time - offset;
                    if (render(inputTime) == -1) {//结束
                        return -1;
                    }
                }
                return time;
            } catch (Exception e) {
                if (scheduler.getStatus() == 0) {
                    //状态为 0 时继续读帧
                    return time;
                } else {
                    return -1;
                }
            }
        }
    }

    @Override
    public void release() {
        // Listeners are always released, but their references are dropped only without
        // keepResources, so a later set-up with surface input reuses the same listener objects.
        // The clock and the texture are always released and set to null.
        if (surfaceReady) {
            if (this.listeners != null) {
                for (int i = 0; i < this.listeners.size(); i++) {
                    FrameListener l = this.listeners.get(i);
                    l.release();
                }
                if (!this.keepResources) {
                    this.listeners.clear();
                    this.listeners = null;
                }
            }
            if (this.primaryListener != null) {
                this.primaryListener.release();
                if (!this.keepResources) {
                    this.primaryListener = null;
                }
            }
            if (this.extraListeners != null) {
                for (int i = 0; i < this.extraListeners.size(); i++) {
                    FrameListener l = this.extraListeners.get(i);
                    l.release();
                }
                if (!this.keepResources) {
                    this.extraListeners.clear();
                    this.extraListeners = null;
                }
            }
            if (scheduler != null) {
                scheduler.release();
                this.scheduler = null;
            }
            if (texture != null) {
                texture.release();
                texture = null;
            }
            surfaceReady = false;
        }

    }


    /**
     * Defaults are rangeStart 0, offset 0 and rangeEnd Long.MAX_VALUE, the last of which initData
     * clamps to the clip length. build passes the list references through as they are.
     */
    public static class Builder {
        private String path;
        private List<FrameListener> listeners;
        private List<FrameListener> extraListeners;
        private FrameListener primaryListener;
        private long rangeStart = 0;
        private long offset = 0;
        private long rangeEnd = Long.MAX_VALUE;
        private boolean looping;

        public VideoFrameSource build() {
            VideoFrameSource source = new VideoFrameSource();
            source.listeners = this.listeners;
            source.extraListeners = this.extraListeners;
            source.primaryListener = this.primaryListener;
            source.path = this.path;
            source.rangeStart = this.rangeStart;
            source.rangeEnd = this.rangeEnd;
            source.offset = this.offset;
            source.looping = looping;
            return source;
        }

        public Builder setRangeEnd(long rangeEnd) {
            this.rangeEnd = rangeEnd;
            return this;
        }

        public Builder setOffset(long offset) {
            this.offset = offset;
            return this;
        }

        public Builder setPath(String path) {
            this.path = path;
            return this;
        }

        public Builder setLooping(boolean looping) {
            this.looping = looping;
            return this;
        }

        public Builder setPrimaryListener(FrameListener listener) {
            this.primaryListener = listener;
            return this;
        }

        public Builder setListeners(List<FrameListener> listeners) {
            this.listeners = listeners;
            return this;
        }

        public Builder setExtraListeners(List<FrameListener> extraListeners) {
            this.extraListeners = extraListeners;
            return this;
        }

        public Builder setRangeStart(long rangeStart) {
            this.rangeStart = rangeStart;
            return this;
        }
    }
}
