/*
 * Holds video settings: output path and MIME type, frame listener lists and a single overlay,
 * bitrate, frame rate, key-frame interval, aligned dimensions, a time window and flags such as
 * mirroring and auto-rotation. VideoConfigBuilder supplies defaults and rounds width up to a
 * multiple of 8 and height up to a multiple of 16 as they are set. toBuilder turns an instance
 * into a builder for editing, and updateOutputTime fills an open-ended end time and caps
 * outputTime to the window.
 */
package app.media;

import android.content.Context;
import android.os.Handler;

import frame.FrameListener;

import java.util.List;

import address.Address;

@SuppressWarnings({"unused", "WeakerAccess"})
public class VideoConfig {

    public final Context context;

    public final boolean enabled;

    public final boolean useHardwareEncoder;

    public final String outputPath;

    public final long startTime;

    public long endTime;

    public final String mimeType;

    // Stored by reference with no copy, so changes to the list passed in show through here and in
    // builders made by toBuilder.
    public final List<FrameListener> filters;

    public final List<FrameListener> overlays;

    public final FrameListener overlay;

    public final int bitrate;

    public final int frameRate;

    public final int keyFrameInterval;

    public final boolean surfaceInput;

    public final boolean mirror;

    // Already rounded by the builder's setters; the constructor takes it as given.
    public int widthAligned;

    public int heightAligned;

    // Rewritten by updateOutputTime; the builder default is 0.
    public long outputTime;

    public boolean autoRotate;

    public boolean debug;

    public final Address encryptionMode;

    // handler, width and height are not constructor parameters: they start as null and 0, and
    // toBuilder does not carry them, so a copy made through toBuilder loses them.
    public Handler handler;

    public int width;

    public int height;

    // Height comes before width in this signature; build and any other caller must keep that
    // order.
    public VideoConfig(Context context, boolean enabled, boolean useHardwareEncoder, String outputPath, long startTime, long endTime, String mimeType, List<FrameListener> filters, List<FrameListener> overlays, FrameListener overlay, int bitrate, int frameRate, int keyFrameInterval, int heightAligned, int widthAligned, boolean autoRotate, boolean debug, long outputTime, boolean surfaceInput, Address encryptionMode, boolean mirror) {
        this.context = context;
        this.enabled = enabled;
        this.useHardwareEncoder = useHardwareEncoder;
        this.outputPath = outputPath;
        this.startTime = startTime;
        this.endTime = endTime;
        this.mimeType = mimeType;
        this.filters = filters;
        this.overlays = overlays;
        this.overlay = overlay;
        this.bitrate = bitrate;
        this.frameRate = frameRate;
        this.keyFrameInterval = keyFrameInterval;
        this.heightAligned = heightAligned;
        this.widthAligned = widthAligned;
        this.autoRotate = autoRotate;
        this.debug = debug;
        this.outputTime = outputTime;
        this.surfaceInput = surfaceInput;
        this.encryptionMode = encryptionMode;
        this.mirror = mirror;
    }

    // Passing the aligned sizes back through the setters is harmless, because rounding a multiple
    // of 8 or 16 returns it unchanged.
    public VideoConfigBuilder toBuilder(){
        return new VideoConfigBuilder()
            .setEnabled(enabled)
            .setHardwareEncoder(useHardwareEncoder)
            .setOutputPath(outputPath)
            .setStartTime(startTime)
            .setEndTime(endTime)
            .setMimeType(mimeType)
            .setFilters(filters)
            .setOverlays(overlays)
            .setOverlay(overlay)
            .setBitrate(bitrate)
            .setFrameRate(frameRate)
            .setKeyFrameInterval(keyFrameInterval)
            .setHeightAligned(heightAligned)
            .setWidthAligned(widthAligned)
            .setAutoRotate(autoRotate)
            .setDebug(debug)
            .setOutputTime(outputTime)
            .setSurfaceInput(surfaceInput)
            .setContext(context)
            .setEncryptionMode(encryptionMode)
            .setMirror(mirror);
    }

    // Example: startTime 1000, open endTime, value 6000 gives endTime 6000 and outputTime 5000;
    // with endTime already 3000 the same call gives outputTime 2000.
    public void updateOutputTime(long value) {
        if (endTime == Long.MAX_VALUE) {
            endTime = value;
        }
        long durationAvailable = endTime - startTime;
        if (durationAvailable <= value) {
            outputTime = durationAvailable;
        } else {
            outputTime = value;
        }
    }

    // Defaults: enabled, useHardwareEncoder false, "video/avc", bitrate 1024 * 1024 = 1048576,
    // frameRate 15, key-frame interval 10, auto-rotate on, Address.DEFAULT, mirror and debug off;
    // dimensions and lists start as 0 and null.
    public static final class VideoConfigBuilder{
        public Context context;

        public boolean enabled = true;

        public boolean useHardwareEncoder = false;

        public String outputPath;

        public long startTime = 0;

        public long endTime = Long.MAX_VALUE;

        public String mimeType = "video/avc";

        public List<FrameListener> filters;

        public List<FrameListener> overlays;

        public FrameListener overlay;

        public int bitrate= 1024 * 1024;

        public int frameRate = 15;

        public int keyFrameInterval = 10;

        /**
         * Stays 0 unless setWidthAligned runs; writing the field directly skips the rounding.
         */
        public int widthAligned;

        public int heightAligned;

        public long outputTime = 0;

        public boolean autoRotate = true;

        public boolean debug = false;

        public boolean surfaceInput = false;

        public Address encryptionMode = Address.DEFAULT;

        public boolean mirror = false;


        public VideoConfigBuilder setOverlays(List<FrameListener> overlays) {
            this.overlays = overlays;
            return this;
        }

        public VideoConfigBuilder setFilters(List<FrameListener> filters) {
            this.filters = filters;
            return this;
        }

        public VideoConfigBuilder setBitrate(int bitrate) {
            this.bitrate = bitrate;
            return this;
        }

        public VideoConfig build() {
            return new VideoConfig(context, enabled, useHardwareEncoder, outputPath, startTime, endTime, mimeType, filters, overlays, overlay, bitrate, frameRate, keyFrameInterval, heightAligned, widthAligned, autoRotate, debug, outputTime, surfaceInput, encryptionMode, mirror);
        }

        public VideoConfigBuilder setContext(Context context) {
            this.context = context;
            return this;
        }

        public VideoConfigBuilder setHardwareEncoder(boolean useHardwareEncoder) {
            this.useHardwareEncoder = useHardwareEncoder;
            return this;
        }

        public VideoConfigBuilder setEnabled(boolean enabled) {
            this.enabled = enabled;
            return this;
        }

        public VideoConfigBuilder setOutputTime(long outputTime) {
            this.outputTime = outputTime;
            return this;
        }

        public VideoConfigBuilder setEndTime(long endTime) {
            this.endTime = endTime;
            return this;
        }

        public VideoConfigBuilder setAutoRotate(boolean autoRotate) {
            this.autoRotate = autoRotate;
            return this;
        }

        public VideoConfigBuilder setOutputPath(String outputPath) {
            this.outputPath = outputPath;
            return this;
        }

        public VideoConfigBuilder setSurfaceInput(boolean surfaceInput) {
            this.surfaceInput = surfaceInput;
            return this;
        }

        public VideoConfigBuilder setFrameRate(int frameRate) {
            this.frameRate = frameRate;
            return this;
        }

        public VideoConfigBuilder setKeyFrameInterval(int keyFrameInterval) {
            this.keyFrameInterval = keyFrameInterval;
            return this;
        }

        public VideoConfigBuilder setMimeType(String mimeType) {
            this.mimeType = mimeType;
            return this;
        }

        public VideoConfigBuilder setOverlay(FrameListener overlay) {
            this.overlay = overlay;
            return this;
        }

        public VideoConfigBuilder setEncryptionMode(Address encryptionMode) {
            this.encryptionMode = encryptionMode;
            return this;
        }

        public VideoConfigBuilder setMirror(boolean mirror) {
            this.mirror = mirror;
            return this;
        }

        public VideoConfigBuilder setDebug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public VideoConfigBuilder setStartTime(long startTime) {
            this.startTime = startTime;
            return this;
        }

        /**
         * Rounds up to a multiple of 8 by integer division: 1080 stays 1080, 1081 becomes 1088, 0
         * stays 0.
         */
        public VideoConfigBuilder setWidthAligned(int width) {
            this.widthAligned = (width + 7) / 8 * 8;
            return this;
        }

        /**
         * Rounds up to a multiple of 16 the same way: 1080 becomes 1088, 720 stays 720.
         */
        public VideoConfigBuilder setHeightAligned(int height) {
            this.heightAligned = (height + 15) / 16 * 16;
            return this;
        }
    }
}
