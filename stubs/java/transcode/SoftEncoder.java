// Stand-in for the recorder engine's software video encoder (FFmpeg, native): nothing is encoded
// on the JVM; the thread writes the end of the frame queue and tells the handler it cannot encode.
package transcode;

import java.util.List;

import app.media.VideoConfig;
import effect.Effect;
import video.process.VideoProcessHandler;

public class SoftEncoder {
    private final VideoProcessHandler listener;
    private final FrameQueue queue;
    private Thread thread;

    public SoftEncoder(VideoConfig config, VideoProcessHandler listener, FrameQueue queue, List<Effect> effects) {
        this.listener = listener;
        this.queue = queue;
    }

    public void start() {
        thread = new Thread(() -> {
            queue.put(FrameQueue.END);
            listener.sendTranscodeError("no software video encoder on this host");
        }, "SoftEncoder");
        thread.start();
    }

    public void stop() throws InterruptedException {
        if (thread != null) {
            thread.interrupt();
            thread.join();
            thread = null;
        }
    }
}
