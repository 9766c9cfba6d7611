// Stand-in for the recorder engine's frame queue (native transcoder): the times (µs) of the frames
// the software video encoder has written, which the audio encoder follows; -1 ends it.
package transcode;

import java.util.concurrent.LinkedBlockingQueue;

public class FrameQueue {
    public static final long END = -1;
    private final LinkedBlockingQueue<Long> times = new LinkedBlockingQueue<>();

    public void put(long timeUs) {
        times.offer(timeUs);
    }

    public long take() throws InterruptedException {
        return times.take();
    }
}
