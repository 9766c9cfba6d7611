/*
 * Holds audio encoder settings: MIME type, bit rate, sample rate, channel count and an ADTS flag.
 * mimeType, bitRate and sampleRate are final, while channelCount and adtsEnabled can change after
 * construction. AudioConfigBuilder starts from AAC at 44100, a bit rate of 96 * 1024 = 98304, two
 * channels and ADTS off. build copies the builder's current values into a new config. The MIME
 * type has no builder setter, so only direct field access changes it.
 */
package media.encoder;

import android.media.MediaFormat;

import androidx.annotation.NonNull;

public class AudioConfig {
    public final String mimeType;
    public final int bitRate;
    public final int sampleRate;
    public int channelCount;
    public boolean adtsEnabled;

    public AudioConfig(
            String mimeType, int bitRate, int sampleRate, int channelCount, boolean adtsEnabled) {
        this.mimeType = mimeType;
        this.bitRate = bitRate;
        this.sampleRate = sampleRate;
        this.channelCount = channelCount;
        this.adtsEnabled = adtsEnabled;
    }

    public static final class AudioConfigBuilder {
        /**
         * Defaults apply to any value whose setter is not called before build.
         */
        public String mimeType = MediaFormat.MIMETYPE_AUDIO_AAC;
        public int sampleRate = 44100;
        public int bitRate = 96 * 1024;
        public int channelCount = 2;
        public boolean adtsEnabled = false;

        public AudioConfigBuilder setBitRate(int bitRate) {
            this.bitRate = bitRate;
            return this;
        }

        @NonNull
        public AudioConfig build() {
            return new AudioConfig(mimeType, bitRate, sampleRate, channelCount, adtsEnabled);
        }

        public AudioConfigBuilder setChannelCount(int channelCount) {
            this.channelCount = channelCount;
            return this;
        }

        public AudioConfigBuilder setSampleRate(int sampleRate) {
            this.sampleRate = sampleRate;
            return this;
        }

        public AudioConfigBuilder setAdtsEnabled(boolean adtsEnabled) {
            this.adtsEnabled = adtsEnabled;
            return this;
        }
    }
}
