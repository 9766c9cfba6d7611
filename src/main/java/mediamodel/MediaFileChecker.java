package mediamodel;

import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * Which files the album's loaders take as media: pictures, videos and audio, by their extension; the
 * kind of an item by its MIME type; a video file's stream (length, size, frame rate, bitrate).
 */
public final class MediaFileChecker {
    private static final Set<String> MEDIA_EXTENSIONS = new HashSet<>(Arrays.asList(
            "jpg", "jpeg", "png", "gif", "webp", "bmp", "heic", "heif",
            "mp4", "3gp", "mkv", "webm", "mov", "avi", "ts",
            "mp3", "m4a", "aac", "wav", "ogg", "flac", "amr", "opus"));

    private MediaFileChecker() {
    }

    /** By MIME type: 1 a picture, 2 a video, 3 audio, 0 anything else (or none). */
    public static int getMediaType(String mimeType) {
        if (mimeType == null) {
            return 0;
        }
        if (mimeType.startsWith("image")) {
            return 1;
        }
        if (mimeType.startsWith("video")) {
            return 2;
        }
        return mimeType.startsWith("audio") ? 3 : 0;
    }

    public static boolean isGif(String mimeType) {
        return "image/gif".equalsIgnoreCase(mimeType);
    }

    /** A picture more than three times as tall as it is wide (a long screenshot or chart). */
    public static boolean isLongImage(MediaItem item) {
        return item.getWidth() > 0 && item.getHeight() > item.getWidth() * 3;
    }

    public static boolean isMediaFile(String path) {
        if (path == null) {
            return false;
        }
        int dot = path.lastIndexOf('.');
        return dot >= 0 && dot > path.lastIndexOf('/') && MEDIA_EXTENSIONS.contains(path.substring(dot + 1).toLowerCase(Locale.ROOT));
    }

    /** A video's stream: length (ms), frame size, frame rate and bitrate (kbps); zeros when unreadable. */
    public static class VideoStreamInfo {
        public long duration;
        public int width;
        public int height;
        public int fps;
        public int bitrate;
    }

    public static VideoStreamInfo getVideoStreamInfo(String path) {
        VideoStreamInfo info = new VideoStreamInfo();
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            info.duration = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            info.width = (int) parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            info.height = (int) parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            info.bitrate = (int) (parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE)) / 1024);
        } catch (Exception e) {
            return info;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
        MediaExtractor extractor = new MediaExtractor();
        try {
            extractor.setDataSource(path);
            for (int i = 0; i < extractor.getTrackCount(); i++) {
                MediaFormat format = extractor.getTrackFormat(i);
                String mime = format.getString(MediaFormat.KEY_MIME);
                if (mime != null && mime.startsWith("video/") && format.containsKey(MediaFormat.KEY_FRAME_RATE)) {
                    info.fps = format.getInteger(MediaFormat.KEY_FRAME_RATE);
                    break;
                }
            }
        } catch (Exception e) {
            // no frame rate
        } finally {
            extractor.release();
        }
        return info;
    }

    static long parse(String value) {
        try {
            return value == null ? 0 : Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
