package monitor;

/**
 * Whether a video publish is running: the publish listener clears it when a publish ends.
 */
public final class UploadTracker {
    private static final UploadTracker INSTANCE = new UploadTracker();

    private volatile boolean running;

    private UploadTracker() {
    }

    public static UploadTracker getInstance() {
        return INSTANCE;
    }

    public void setRunning(boolean running) {
        this.running = running;
    }
}
