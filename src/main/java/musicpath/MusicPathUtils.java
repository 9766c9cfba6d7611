package musicpath;

import java.io.File;

/** A local music file as the music list reports it: its file name only, no folders of the device. */
public final class MusicPathUtils {

    private MusicPathUtils() {
    }

    public static String formatPath(String path) {
        return path == null ? "" : new File(path).getName();
    }
}
