package mediamodel;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/** Which files the album's loaders take as media: pictures, videos and audio, by their extension. */
public final class MediaFileChecker {
    private static final Set<String> MEDIA_EXTENSIONS = new HashSet<>(Arrays.asList(
            "jpg", "jpeg", "png", "gif", "webp", "bmp", "heic", "heif",
            "mp4", "3gp", "mkv", "webm", "mov", "avi", "ts",
            "mp3", "m4a", "aac", "wav", "ogg", "flac", "amr", "opus"));

    private MediaFileChecker() {
    }

    public static boolean isMediaFile(String path) {
        if (path == null) {
            return false;
        }
        int dot = path.lastIndexOf('.');
        return dot >= 0 && dot > path.lastIndexOf('/') && MEDIA_EXTENSIONS.contains(path.substring(dot + 1).toLowerCase(Locale.ROOT));
    }
}
