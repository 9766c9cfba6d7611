// Stand-in for the recorder engine's audio transcoding thread (native decoder and encoder): the
// JVM has no audio codec, so the thread tells the handler the transcode failed.
package transcode;

import app.config.EventSink;
import app.media.AudioConfig;
import video.process.PlayerOptions;
import video.process.VideoProcessHandler;

public class TranscodeThread extends WorkerThread2 {
    private final VideoProcessHandler listener;

    public TranscodeThread(AudioConfig config, PlayerOptions options, VideoProcessHandler listener, EventSink sink) {
        super("TranscodeThread");
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.sendTranscodeError("no audio codec on this host");
    }
}
