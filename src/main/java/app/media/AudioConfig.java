/*
 * Holds audio settings: output path and MIME type, ADTS flag, channel layout, bitrate, sample
 * rate, a time window with offsets, and a queue size. AudioConfigBuilder supplies defaults and
 * builds an instance, while toBuilder turns an instance back into a builder so a copy can be
 * edited. Most settings are final; endTime, stopTime, initialOffset and enabled stay writable, and
 * updateOutputTime fills the open-ended times once a length is known.
 */
package app.media;

import android.content.Context;
import android.media.AudioFormat;

public class AudioConfig {
    public final Context context;

    public final boolean adtsHeader;

    public final String outputPath;

    public final long startTime;

    /**
     * Long.MAX_VALUE, the builder default, means open-ended until updateOutputTime replaces it.
     */
    public long endTime;

    public final String mimeType;

    public final int channelMode;

    public final int bitrate;

    public final int channelCount;

    public final int sampleRate;

    /**
     * Rewritten by updateOutputTime as the length kept, capped at endTime minus startTime.
     */
    public long initialOffset;

    public final long startOffset;

    public long stopTime;

    public boolean enabled;

    public final int queueSize;

    public final boolean lowDelay;

    public AudioConfig(Context context, boolean enabled, boolean adtsHeader, String outputPath, long startTime, long endTime, String mimeType, int numChannels, int bitrate, int channelCount, int sampleRate, long initialOffset, long startOffset, long stopTime, int queueSize, boolean lowDelay) {
        this.context = context;
        this.enabled = enabled;
        this.adtsHeader = adtsHeader;
        this.outputPath = outputPath;
        this.startTime = startTime;
        this.endTime = endTime;
        this.mimeType = mimeType;
        // Only exactly 2 yields stereo; 1, 0, 3 or any other count gives mono, so this field holds
        // an AudioFormat constant rather than a count.
        this.channelMode = numChannels == 2 ? AudioFormat.CHANNEL_IN_STEREO : AudioFormat.CHANNEL_IN_MONO;
        this.bitrate = bitrate;
        this.channelCount = channelCount;
        this.sampleRate = sampleRate;
        this.initialOffset = initialOffset;
        this.startOffset = startOffset;
        this.stopTime = stopTime;
        this.lowDelay = lowDelay;
        this.queueSize = queueSize;
    }

    /**
     * The round trip maps stereo back to 2 and everything else to 1, so a builder built with
     * channelMode 3 comes back holding 1.
     */
    public AudioConfigBuilder toBuilder(){
        AudioConfigBuilder builder = new AudioConfigBuilder()
            .setEnabled(enabled)
            .setAdtsHeader(adtsHeader)
            .setOutputPath(outputPath)
            .setStartTime(startTime)
            .setEndTime(endTime)
            .setMimeType(mimeType)
            .setChannelMode(channelMode == AudioFormat.CHANNEL_IN_STEREO ? 2 : 1)
            .setBitrate(bitrate)
            .setChannelCount(channelCount)
            .setSampleRate(sampleRate)
            .setContext(context)
            .setQueueSize(queueSize)
            .setInitialOffset(initialOffset)
            .setStartOffset(startOffset)
            .setStopTime(stopTime);
        // Set directly because the builder has no lowDelay setter.
        builder.lowDelay = lowDelay;
        return builder;
    }

    /**
     * Adopts value as end and stop time while they are still Long.MAX_VALUE, then sets
     * initialOffset to the smaller of the window and value. Example: startTime 2000, open endTime,
     * value 10000 gives endTime 10000 and initialOffset 8000; with endTime already 5000 and
     * startTime 0 the same call gives 5000. stopTime takes part only in the first step.
     */
    public void updateOutputTime(long value) {
        if (endTime == Long.MAX_VALUE) {
            endTime = value;
        }

        if (stopTime == Long.MAX_VALUE) {
            stopTime = value;
        }

        long durationAvailable = endTime - startTime;

            if (durationAvailable <= value) {
                initialOffset = durationAvailable;
            } else {
                initialOffset = value;
            }
    }

    /**
     * Defaults: enabled and ADTS header on, "audio/mp4a-latm", channelMode 2 (stereo), bitrate 96
     * * 1024 = 98304, two channels, 44100 Hz, a queue size of 100, open-ended end and stop times,
     * and zero offsets.
     */
    @SuppressWarnings({"UnusedReturnValue", "WeakerAccess"})
    public static final class AudioConfigBuilder {
        public Context context;

        public boolean enabled = true;

        public boolean adtsHeader = true;

        public String outputPath;

        public long startTime = 0;

        public long endTime = Long.MAX_VALUE;

        public long startOffset = 0;

        public long stopTime = Long.MAX_VALUE;

        public String mimeType = "audio/mp4a-latm";

        // A channel count, not an AudioFormat constant; the constructor converts it.
        public int channelMode = 2;

        public int bitrate =  96 * 1024;

        // Separate from channelMode and never checked against it, so the two can disagree.
        public int channelCount = 2;

        public int sampleRate = 44100;

        public long initialOffset = 0;

        public boolean lowDelay = false;

        public int queueSize = 100;

        public AudioConfigBuilder() {
        }

        public AudioConfigBuilder setBitrate(int bitrate) {
            this.bitrate = bitrate;
            return this;
        }

        // Passes channelMode into the constructor's numChannels parameter; the argument order must
        // stay aligned with the sixteen-parameter constructor.
        public AudioConfig build() {
            return new AudioConfig(context, enabled, adtsHeader, outputPath, startTime, endTime, mimeType, channelMode, bitrate, channelCount, sampleRate, initialOffset, startOffset, stopTime, queueSize, lowDelay);
        }

        public AudioConfigBuilder setChannelMode(int channelMode) {
            this.channelMode = channelMode;
            return this;
        }

        public AudioConfigBuilder setContext(Context context) {
            this.context = context;
            return this;
        }

        public AudioConfigBuilder setEnabled(boolean enabled) {
            this.enabled = enabled;
            return this;
        }

        public AudioConfigBuilder setAdtsHeader(boolean adtsHeader) {
            this.adtsHeader = adtsHeader;
            return this;
        }

        public AudioConfigBuilder setInitialOffset(long initialOffset) {
            this.initialOffset = initialOffset;
            return this;
        }

        public AudioConfigBuilder setEndTime(long endTime) {
            this.endTime = endTime;
            return this;
        }

        public AudioConfigBuilder setStopTime(long stopTime) {
            this.stopTime = stopTime;
            return this;
        }

        public AudioConfigBuilder setStartOffset(long startOffset) {
            this.startOffset = startOffset;
            return this;
        }

        public AudioConfigBuilder setMimeType(String mimeType) {
            this.mimeType = mimeType;
            return this;
        }

        public AudioConfigBuilder setOutputPath(String outputPath) {
            this.outputPath = outputPath;
            return this;
        }

        public AudioConfigBuilder setChannelCount(int channelCount) {
            this.channelCount = channelCount;
            return this;
        }

        public AudioConfigBuilder setSampleRate(int sampleRate) {
            this.sampleRate = sampleRate;
            return this;
        }

        public AudioConfigBuilder setStartTime(long startTime) {
            this.startTime = startTime;
            return this;
        }

        public AudioConfigBuilder setQueueSize(int queueSize) {
            this.queueSize = queueSize;
            return this;
        }
    }
}
