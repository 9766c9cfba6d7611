package video.source;

import android.graphics.SurfaceTexture;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.view.Surface;

import java.nio.ByteBuffer;

/**
 * Decodes a video file's frames, one at a time, onto a SurfaceTexture (MediaExtractor and a
 * MediaCodec decoder): only the range [rangeStart, rangeEnd] (µs of the file) is shown, and the
 * current time is the shown frame's time from rangeStart. With looping, the end starts it over.
 * Status: 0 while decoding, 1 once ended, -1 after a failure. Mirroring is the frame listeners' drawing,
 * not the decoder's.
 */
public class FrameClock {
    private static final long TIMEOUT_US = 10_000;

    private final String path;
    private long rangeStart;
    private long rangeEnd;
    private final boolean looping;
    private MediaExtractor extractor;
    private MediaCodec decoder;
    private Surface surface;
    private final MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
    private boolean inputDone;
    private volatile long currentTime = -1;
    private volatile int status;

    public FrameClock(String path, long rangeStart, long rangeEnd, boolean mirror, boolean looping) {
        this.path = path;
        this.rangeStart = rangeStart;
        this.rangeEnd = rangeEnd;
        this.looping = looping;
    }

    /** Opens the file's video track and its decoder onto the texture; false when it can't. */
    public boolean start(SurfaceTexture texture) {
        if (texture == null) {
            status = -1;
            return false;
        }
        try {
            extractor = new MediaExtractor();
            extractor.setDataSource(path);
            MediaFormat format = null;
            for (int i = 0; i < extractor.getTrackCount(); i++) {
                MediaFormat candidate = extractor.getTrackFormat(i);
                String mime = candidate.getString(MediaFormat.KEY_MIME);
                if (mime != null && mime.startsWith("video/")) {
                    extractor.selectTrack(i);
                    format = candidate;
                    break;
                }
            }
            if (format == null) {
                throw new IllegalStateException("no video track in " + path);
            }
            surface = new Surface(texture);
            decoder = MediaCodec.createDecoderByType(format.getString(MediaFormat.KEY_MIME));
            decoder.configure(format, surface, null, 0);
            decoder.start();
            extractor.seekTo(rangeStart, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
            status = 0;
            return true;
        } catch (Exception e) {
            release();
            status = -1;
            return false;
        }
    }

    /**
     * One decoding step: 1 when a frame of the range was drawn to the texture, 0 at the end, 2 when
     * no frame came out yet (call again).
     */
    public int decodeFrame(long time) {
        if (decoder == null || status != 0) {
            return 0;
        }
        if (!inputDone) {
            int in = decoder.dequeueInputBuffer(TIMEOUT_US);
            if (in >= 0) {
                ByteBuffer buffer = decoder.getInputBuffer(in);
                int size = buffer == null ? -1 : extractor.readSampleData(buffer, 0);
                long sampleTime = extractor.getSampleTime();
                if (size < 0 || sampleTime > rangeEnd) {
                    decoder.queueInputBuffer(in, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                    inputDone = true;
                } else {
                    decoder.queueInputBuffer(in, 0, size, sampleTime, 0);
                    extractor.advance();
                }
            }
        }
        int out = decoder.dequeueOutputBuffer(info, TIMEOUT_US);
        if (out < 0) {
            return 2;
        }
        if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
            decoder.releaseOutputBuffer(out, false);
            if (looping) {
                seekTo(rangeStart);
                return 2;
            }
            status = 1;
            return 0;
        }
        boolean show = info.size > 0 && info.presentationTimeUs >= rangeStart && info.presentationTimeUs <= rangeEnd;
        decoder.releaseOutputBuffer(out, show);
        if (show) {
            currentTime = info.presentationTimeUs - rangeStart;
            return 1;
        }
        return 2;
    }

    public long getCurrentTime() {
        return currentTime;
    }

    public int getStatus() {
        return status;
    }

    /** Goes to that time of the file (µs): decoding restarts at the sync frame before it. */
    public void seekTo(long time) {
        if (decoder == null) {
            return;
        }
        decoder.flush();
        extractor.seekTo(time, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
        inputDone = false;
        currentTime = time - rangeStart - 1;
        status = 0;
    }

    public void updateRange(long start, long end) {
        rangeStart = start;
        rangeEnd = end;
    }

    public void release() {
        if (decoder != null) {
            try {
                decoder.stop();
            } catch (Exception ignored) {
                // a decoder that never started
            }
            decoder.release();
            decoder = null;
        }
        if (extractor != null) {
            extractor.release();
            extractor = null;
        }
        if (surface != null) {
            surface.release();
            surface = null;
        }
    }
}
