/*
 * A mutable bundle of audio and video encoding settings with defaults. buildAudioConfig and
 * buildVideoConfig derive AudioConfig and VideoConfig from it. The video config takes its size
 * from VideoProfileMapper through videoProfile, not from videoWidth and videoHeight. Its key frame
 * interval, in frames, is keyFrameIntervalSeconds times videoFrameRate. setQualityMode clamps the
 * mode into 0 to 3 and mutes audio only for mode 0.
 */
package media.encoder;

import android.media.MediaFormat;

import androidx.annotation.NonNull;

import resolution.VideoProfileMapper;

public class MediaConfig {
    /**
     * These defaults differ from AudioConfigBuilder's: here ADTS is on and one channel is used,
     * and buildAudioConfig passes these values over the builder's.
     */
    public boolean adtsEnabled = true;
    public boolean audioMuted = false;
    public String audioMimeType = MediaFormat.MIMETYPE_AUDIO_AAC;
    public int audioSampleRate = 44100;
    public int audioBitRate = 96 * 1024;
    public int audioChannelCount = 1;
    public String videoMimeType = MediaFormat.MIMETYPE_VIDEO_AVC;
    public int videoFrameRate = 20;
    /**
     * Kept separately. buildVideoConfig derives its key frame interval from
     * keyFrameIntervalSeconds, not from this value.
     */
    public int iFrameInterval = 20;
    public int videoProfile = 1;
    /**
     * Video bit rates are stored multiplied by 1024, for example 1000 * 1024 = 1024000.
     * setVideoBitRateKbps keeps the same scale.
     */
    public int videoBitRate = 1000 * 1024;
    public int videoMinBitRate = 400 * 1024;
    public int videoMaxBitRate = 1200 * 1024;
    public int keyFrameIntervalSeconds = 3;
    public int qualityMode = 3;
    public int bitDepth = 16;
    public boolean fastStartEnabled = true;
    public boolean hardwareEncodeEnabled = false; // Default off
    public boolean cacheEnabled = true;
    public boolean previewEnabled = true;
    public int videoWidth = 1280;
    public int videoHeight = 720;

    public void setQualityMode(int mode) {
        // Both out-of-range directions clamp to 3, so -1 becomes 3 and 7 also becomes 3. A
        // negative mode therefore does not drop to 0.
        if (mode < 0) {
            mode = 3;
        }
        if (mode > 3) {
            mode = 3;
        }
        qualityMode = mode;
        // Only mode 0 mutes audio. For example, setQualityMode(0) sets audioMuted to true, and a
        // later setQualityMode(2) clears it again.
        if (qualityMode == 1) {
            audioMuted = false;
        } else if (qualityMode == 0) {
            audioMuted = true;
        } else {
            audioMuted = false;
        }
    }

    @NonNull
    public AudioConfig buildAudioConfig() {
        // audioMimeType and audioMuted are not passed on, so the built config uses the builder's
        // AAC default and carries no mute state.
        return new AudioConfig.AudioConfigBuilder()
                .setBitRate(audioBitRate)
                .setChannelCount(audioChannelCount)
                .setSampleRate(audioSampleRate)
                .setAdtsEnabled(adtsEnabled)
                .build();
    }

    @NonNull
    public VideoConfig buildVideoConfig() {
        // With the defaults, 3 seconds times 20 fps gives a key frame interval of 60 frames. The
        // bit rates pass through as 1024000, 409600 and 1228800. videoMimeType is not passed, so
        // the builder's AVC default applies.
        return new VideoConfig.VideoConfigBuilder()
                .setBitRate(videoBitRate)
                .setFrameRate(videoFrameRate)
                .setKeyFrameInterval(keyFrameIntervalSeconds * videoFrameRate)
                .setMinBitRate(videoMinBitRate)
                .setMaxBitRate(videoMaxBitRate)
                .setRotation(0)
                .setHeight(VideoProfileMapper.getHeight(videoProfile))
                .setWidth(VideoProfileMapper.getWidth(videoProfile))
                .build();
    }

    public int getIFrameInterval() {
        return iFrameInterval;
    }

    public int getVideoWidth() {
        return videoWidth;
    }

    public int getVideoHeight() {
        return videoHeight;
    }

    public boolean getCacheEnabled() {
        return cacheEnabled;
    }

    public void setIFrameInterval(int interval) {
        this.iFrameInterval = interval;
    }

    public void setHardwareEncodeEnabled(boolean enabled) {
        this.hardwareEncodeEnabled = enabled;
    }

    public void setCacheEnabled(boolean enabled) {
        this.cacheEnabled = enabled;
    }

    public void setFastStartEnabled(boolean enabled) {
        this.fastStartEnabled = enabled;
    }

    public void setVideoBitRateKbps(int kbps) {
        // For example, 800 kbps is stored as 819200. Inputs of 2097152 or more overflow int.
        this.videoBitRate = kbps * 1024;
    }

    public void setVideoFrameRate(int fps) {
        this.videoFrameRate = fps;
    }

    public void setVideoProfile(int profile) {
        this.videoProfile = profile;
    }

    public boolean getPreviewEnabled() {
        return previewEnabled;
    }
}
