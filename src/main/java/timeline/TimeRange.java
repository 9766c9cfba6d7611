package timeline;

/**
 * A span of a media timeline in ms: where it starts, how long it lasts, whether its end is included,
 * and its type (as the engine that reads it numbers them).
 */
public class TimeRange {
    public final long start;
    public final long duration;
    public final boolean inclusive;
    public final int type;

    public TimeRange(long start, long duration, boolean inclusive, int type) {
        this.start = start;
        this.duration = duration;
        this.inclusive = inclusive;
        this.type = type;
    }

    public TimeRange(long start, long duration, boolean inclusive) {
        this(start, duration, inclusive, 0);
    }
}
