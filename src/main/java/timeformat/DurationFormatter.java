package timeformat;

import java.util.Locale;

/** A length in seconds as the music list shows it: "m:ss". */
public final class DurationFormatter {

    private DurationFormatter() {
    }

    public static String format(long seconds) {
        return String.format(Locale.ROOT, "%d:%02d", seconds / 60, seconds % 60);
    }

    /**
     * A video's length in ms as the album's cells show it ("m:ss", rounded to the second), whether
     * or not it lies within the album's bounds (minMs, maxMs).
     */
    public static String format(long durationMs, long minMs, long maxMs) {
        return format(Math.round(durationMs / 1000.0));
    }
}
