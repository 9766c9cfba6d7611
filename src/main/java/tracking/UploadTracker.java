package tracking;

/** The log files that get uploaded: flush writes what the log backend still holds into them. */
public final class UploadTracker {
    private static final UploadTracker INSTANCE = new UploadTracker();

    private UploadTracker() {
    }

    public static UploadTracker getInstance() {
        return INSTANCE;
    }

    public void flush(boolean isSync) {
        com.tencent.mars.xlog.Log.appenderFlush(isSync);
    }
}
