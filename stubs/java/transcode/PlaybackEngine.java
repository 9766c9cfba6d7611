// Stand-in for the recorder engine's audio playback engine (native decoder and AudioTrack output):
// it keeps the playback's state and position (µs, from the start offset) and tells the handler
// it started; no sound is made.
package transcode;

import app.config.EventSink;
import app.media.AudioConfig;
import video.process.VideoProcessHandler;

public class PlaybackEngine {
    private final VideoProcessHandler listener;
    public long position;
    public boolean playing;
    public boolean released;

    public PlaybackEngine(AudioConfig config, VideoProcessHandler listener, EventSink sink, long offset) {
        this.listener = listener;
        this.position = offset;
    }

    public void startPlayback() {
        playing = true;
        listener.sendStarted();
    }

    public void pausePlayback() {
        playing = false;
    }

    public void resumePlayback() {
        playing = !released;
    }

    public void seekPlayback(long position) {
        this.position = position;
    }

    public void stopPlayback() {
        playing = false;
    }

    public void releasePlayback() {
        playing = false;
        released = true;
    }
}
