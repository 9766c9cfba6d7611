package resolution;

/**
 * The encoder's video profiles and the frame size each stands for: 0 is 360p, 1 (the default
 * profile) 720p, 2 1080p; an unknown profile is taken as the default one.
 */
public final class VideoProfileMapper {
    private static final int[][] SIZES = {{640, 360}, {1280, 720}, {1920, 1080}};
    private static final int DEFAULT_PROFILE = 1;

    private VideoProfileMapper() {
    }

    private static int[] size(int profile) {
        return profile >= 0 && profile < SIZES.length ? SIZES[profile] : SIZES[DEFAULT_PROFILE];
    }

    public static int getWidth(int profile) {
        return size(profile)[0];
    }

    public static int getHeight(int profile) {
        return size(profile)[1];
    }
}
