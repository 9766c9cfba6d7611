/*
 * Holds playback counters and the last known audio and video formats, and offers getters and text
 * summaries of them. Within this class, only resetCounters and getElapsedSeconds write to these
 * fields.
 */
package app.player;

import android.os.Handler;

import app.config.BundleCallback;

import com.google.android.exoplayer2.Format;

public class PlaybackStatistics {

    public final Handler handler;
    public BundleCallback listener;

    public long startTime = -1;
    public long lastTime = -1;
    public int frameCount = 0;
    public long bufferStart = -1;
    public long playStart = -1;
    public long bitrateSum = 0;
    public long rebufferMs = 0;
    public long elapsedNs = 0;
    public long droppedFrames = 0;
    public long totalBytes = 0;

    public Format videoFormat;
    public Format audioFormat;
    public float frameRate;
    public float playbackSpeed;
    public float volume;
    public long bitrateTotal = 0;
    public int sampleCount = 0;
    public boolean isPlaying = false;
    public boolean isBuffering = false;
    public boolean hasSeeked = false;

    public PlaybackStatistics(Handler handler, BundleCallback listener) {
        this.handler = handler;
        this.listener = listener;
    }

    /**
     * Only the start, last-time, frame, buffer-start and bitrate-sum counters reset. Values such
     * as elapsedNs, totalBytes, rebufferMs, droppedFrames, bitrateTotal and sampleCount keep their
     * values.
     */
    public void resetCounters() {
        startTime = -1;
        frameCount = 0;
        lastTime = -1;
        bufferStart = -1;
        bitrateSum = 0;
    }

    public int getElapsedSeconds() {
        // A negative elapsed time is clamped to 0 in the field itself. Integer division then
        // truncates, so 2,500,000,000 ns gives 2.
        if (elapsedNs <= 0) elapsedNs = 0;
        return (int) (elapsedNs / 1000000000L);
    }

    public float getFrameRate() {
        return frameRate;
    }

    public long getTotalBytes() {
        return totalBytes;
    }

    public long averageBitrate() {
        // This is integer division, and with no samples it returns 0 instead of dividing by zero.
        // For example, a total of 10 across 3 samples gives 3.
        return sampleCount != 0 ? bitrateTotal / sampleCount : 0;
    }

    public float getVolume() {
        return volume;
    }

    public float getPlaybackSpeed() {
        return playbackSpeed;
    }

    public String describeAudioFormat() {
        // Gives "mime | rate | channels" and "mime | width | height", for example "video/avc |
        // 1920 | 1080". Without a format, the result is the empty string.
        return audioFormat != null ? audioFormat.sampleMimeType + " | " + audioFormat.sampleRate + " | " + audioFormat.channelCount : "";
    }

    public String describeVideoFormat() {
        return videoFormat != null ? videoFormat.sampleMimeType + " | " + videoFormat.width + " | " + videoFormat.height : "";
    }

    public void clearListener() {
        listener = null;
    }
}
