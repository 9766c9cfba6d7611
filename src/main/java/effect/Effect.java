package effect;

import app.media.VideoConfig;

/**
 * One source of a video edit's frames (a clip, a picture...): set up for the output's config,
 * rendered at a time of the output (µs), seeked, bounded to a range of its own, and released.
 */
public interface Effect {
    /** With force, the setup waits for the first render. */
    boolean initSurface(VideoConfig config, boolean force);

    boolean initSurface(VideoConfig config);

    /** Reads the source's facts (size, duration); false when it can't be used. */
    boolean initData();

    /** Draws the frame for that time; the source's time reached, or -1 at its end. */
    long render(long time);

    /** Like render, within the output's timeline: -1 once the source ended. */
    long renderInAction(long time);

    int getRenderType();

    long getDuration();

    void seekTo(long time);

    void updateRange(long start, long end);

    void release();
}
