/*
 * Estimates a transfer rate in bits per second from bytes reported in time windows, 2000 ms long
 * by default. Each addBytes call adds to the running count. Once more than the window length has
 * passed since the window began, it computes the rate, hands it to the callback, and starts a new
 * window. The rate is recomputed only when bytes arrive, so a stalled transfer leaves the last
 * value in place.
 */
package app.player;

import android.util.Log;

import com.google.android.exoplayer2.util.Assertions;

public class BandwidthWatcher {

    public final long sampleWindowMs;
    public BandwidthCallback callback = null;

    public long bytesInWindow;
    public long windowStart;
    public int bitrate;

    public BandwidthWatcher() {
        this(2000L);
    }

    public BandwidthWatcher(long sampleWindowMs) {
        this.sampleWindowMs = sampleWindowMs;
    }

    public void addBytes(int bytes) {
        bytesInWindow += bytes;
        long currentTime = System.currentTimeMillis();
        // The test is strictly greater-than, so the duration used below always exceeds
        // sampleWindowMs and is never zero for a non-negative window.
        if (currentTime - windowStart > sampleWindowMs) {
            updateBitrate(currentTime);
            resetWindow(currentTime);
        }
    }

    public final void updateBitrate(long currentTime) {
        long duration = currentTime - windowStart;
        // The float math gives bits per second: 500,000 bytes over 2000 ms is 500000 × 8000 / 2000
        // = 2,000,000.
        bitrate = (int) (bytesInWindow * 8000f / duration);
        if (callback != null) {
            callback.onBandwidthUpdate(bitrate);
        }
    }

    public final void resetWindow(long currentTime) {
        windowStart = currentTime;
        bytesInWindow = 0;
    }

    public void start(BandwidthCallback callback) {
        Log.d("BandwidthWatcher", "BandwidthWatcher start() with: callback = [" + callback + "]");
        // A null callback fails here, before the field is set or the window is reset.
        Assertions.checkNotNull(callback);
        this.callback = callback;
        resetWindow(System.currentTimeMillis());
    }

    public void stop() {
        Log.d("BandwidthWatcher", "stop()");
        this.callback = null;
    }

    public int getBitrate() {
        return bitrate;
    }

    public interface BandwidthCallback {
        void onBandwidthUpdate(int bitrate);
    }
}
