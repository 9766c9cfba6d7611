package audio;

import android.media.MediaExtractor;
import android.media.MediaFormat;

import com.dalveren.sz.mediasdk.data.MediaAudioMeta;

/** Reads the first audio track's bitrate and channel count from a file's container. */
public final class AudioMetaExtractor {

    private AudioMetaExtractor() {
    }

    /** Zeros for a file without an audio track, or one that cannot be read. */
    public static MediaAudioMeta extractAudioMeta(String path) {
        MediaExtractor extractor = new MediaExtractor();
        try {
            extractor.setDataSource(path);
            for (int i = 0; i < extractor.getTrackCount(); i++) {
                MediaFormat format = extractor.getTrackFormat(i);
                String mime = format.getString(MediaFormat.KEY_MIME);
                if (mime != null && mime.startsWith("audio/")) {
                    int bitrate = format.containsKey(MediaFormat.KEY_BIT_RATE) ? format.getInteger(MediaFormat.KEY_BIT_RATE) : 0;
                    int channels = format.containsKey(MediaFormat.KEY_CHANNEL_COUNT) ? format.getInteger(MediaFormat.KEY_CHANNEL_COUNT) : 0;
                    return new MediaAudioMeta(bitrate, channels);
                }
            }
        } catch (Exception e) {
            // unreadable: no audio meta
        } finally {
            extractor.release();
        }
        return new MediaAudioMeta(0, 0);
    }
}
