// Stand-in for the recorder engine's hardware encoder thread (MediaCodec surface encoding, native
// GL): the JVM has no hardware encoder, so the thread tells the handler to switch encoders.
package transcode;

import java.util.List;

import app.media.VideoConfig;
import effect.Effect;
import video.process.PlayerOptions;
import video.process.VideoProcessHandler;

public class HardEncoder extends Thread {
    private final VideoProcessHandler listener;

    public HardEncoder(VideoConfig config, PlayerOptions options, VideoProcessHandler listener, List<Effect> effects) {
        super("HardEncoder");
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.sendSwitchEncodeError("no hardware encoder on this host");
    }
}
