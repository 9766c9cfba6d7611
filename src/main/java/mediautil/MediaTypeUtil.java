package mediautil;

/** The album's media types: 1 pictures only, 2 videos only, 3 both. */
public final class MediaTypeUtil {

    private MediaTypeUtil() {
    }

    public static boolean isImageOnly(int mediaType) {
        return mediaType == 1;
    }

    public static boolean isVideoOnly(int mediaType) {
        return mediaType == 2;
    }
}
