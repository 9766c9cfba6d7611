package timeformat;

import java.util.Locale;

/** A length in seconds as the music list shows it: "m:ss". */
public final class DurationFormatter {

    private DurationFormatter() {
    }

    public static String format(long seconds) {
        return String.format(Locale.ROOT, "%d:%02d", seconds / 60, seconds % 60);
    }
}
