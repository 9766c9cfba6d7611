// Stand-in for the media SDK's FFmpeg binding (native libraries that cannot load on the JVM): the
// software path's work is done by the stand-ins beside it (VideoFfmpegRender plays through the
// platform's MediaPlayer), so the library counts as available.
package com.dalveren.sz.ffmpeg;

public final class FfmpegLibrary {

    private FfmpegLibrary() {
    }

    public static boolean isAvailable() {
        return true;
    }
}
