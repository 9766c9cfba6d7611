// Stand-in for the recorder engine's audio encoder thread (native): it follows the video
// encoder's frame queue to its end and then tells the handler the audio is finished.
package transcode;

import app.media.VideoConfig;
import video.process.PlayerOptions;
import video.process.VideoProcessHandler;

public class AudioEncoder extends Thread {
    private final VideoProcessHandler listener;
    private final FrameQueue queue;

    public AudioEncoder(VideoConfig config, PlayerOptions options, VideoProcessHandler listener, FrameQueue queue) {
        super("AudioEncoder");
        this.listener = listener;
        this.queue = queue;
    }

    @Override
    public void run() {
        try {
            while (queue.take() != FrameQueue.END) {
                // the audio keeps pace with the video's frames
            }
            listener.sendAudioFinished();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
