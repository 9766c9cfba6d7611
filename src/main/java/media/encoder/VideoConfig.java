/*
 * A video encoding parameter set that also carries audio-side values: channelCount,
 * samplesPerFrame and audioStereo. All fields except preset, rotation and cachedHashCode are final
 * once constructed. VideoConfigBuilder starts from AVC at width 640 and height 360, 24 fps, a key
 * frame interval of 48, bit rate and max bit rate of 2048000, min bit rate 500000, and preset
 * "veryfast". build forces two channels and 1024 samples per frame when audioStereo is true;
 * otherwise the builder's channel count is used.
 */
package media.encoder;

import android.media.MediaFormat;

import androidx.annotation.NonNull;

public class VideoConfig {
    public final String mimeType;
    public final int channelCount;
    public final int samplesPerFrame;
    public final int keyFrameInterval;
    public final int bitRate;

    public final int maxBitRate;
    public final int minBitRate;
    public final int frameRate;
    public final int height;
    public final int width;
    public final boolean audioStereo;
    public volatile int cachedHashCode;

    /**
     * Video encoding parameters.
     */
    public String preset;

    public int rotation;

    /**
     * Arguments are stored as given, with no range checks. Note that height comes before width in
     * the parameter order.
     */
    public VideoConfig(
            String mimeType,
            int channelCount,
            int samplesPerFrame,
            int keyFrameInterval,
            int bitRate,
            int maxBitRate,
            int minBitRate,
            int frameRate,
            int height,
            int width,
            String preset,
            int rotation,
            boolean audioStereo) {

        this.mimeType = mimeType;
        this.channelCount = channelCount;
        this.samplesPerFrame = samplesPerFrame;
        this.keyFrameInterval = keyFrameInterval;
        this.bitRate = bitRate;
        this.maxBitRate = maxBitRate;
        this.minBitRate = minBitRate;
        this.frameRate = frameRate;
        this.height = height;
        this.width = width;
        this.preset = preset;
        this.rotation = rotation;
        this.audioStereo = audioStereo;
    }

    public static final class VideoConfigBuilder {

        public String mimeType = MediaFormat.MIMETYPE_VIDEO_AVC;
        public int channelCount = 1;
        public int samplesPerFrame = 1024;
        /**
         * A frame count, as MediaConfig passes seconds times fps. At the default 24 fps, 48 frames
         * span two seconds.
         */
        public int keyFrameInterval = 48;
        /**
         * 2 * 1024 * 1000 = 2048000 mixes both scales, while the minimum uses 500 * 1000 = 500000.
         * These differ from MediaConfig's plain multiples of 1024.
         */
        public int bitRate = 2 * 1024 * 1000;
        public int maxBitRate = 2 * 1024 * 1000;
        public int minBitRate = 500 * 1000;
        public int frameRate = 24;
        public int height = 360;
        public int width = 640;
        public String preset = "veryfast";
        public int rotation = 0;
        /**
         * Has no setter. When it is set through the field, build overrides channelCount and
         * samplesPerFrame.
         */
        public boolean audioStereo = false;

        @NonNull
        public VideoConfig build() {
            // This writes the builder's own fields, so a later build from the same builder keeps
            // channelCount at 2 even after audioStereo is cleared.
            if (audioStereo) {
                channelCount = 2;
                samplesPerFrame = 1024;
            }
            return new VideoConfig(
                    mimeType,
                    channelCount,
                    samplesPerFrame,
                    keyFrameInterval,
                    bitRate,
                    maxBitRate,
                    minBitRate,
                    frameRate,
                    height,
                    width,
                    preset,
                    rotation,
                    audioStereo);
        }

        public VideoConfigBuilder setBitRate(int bitRate) {
            this.bitRate = bitRate;
            return this;
        }

        public VideoConfigBuilder setFrameRate(int frameRate) {
            this.frameRate = frameRate;
            return this;
        }

        public VideoConfigBuilder setKeyFrameInterval(int keyFrequency) {
            this.keyFrameInterval = keyFrequency;
            return this;
        }

        public VideoConfigBuilder setWidth(int width) {
            this.width = width;
            return this;
        }

        public VideoConfigBuilder setMaxBitRate(int maxBitRate) {
            this.maxBitRate = maxBitRate;
            return this;
        }

        public VideoConfigBuilder setMinBitRate(int minBitRate) {
            this.minBitRate = minBitRate;
            return this;
        }

        public VideoConfigBuilder setHeight(int height) {
            this.height = height;
            return this;
        }

        public VideoConfigBuilder setRotation(int rotation) {
            this.rotation = rotation;
            return this;
        }
    }
}
