package logging;

/** The app's log backend (xlog): whether lines can be written to it yet. */
public final class LogBackend {
    private LogBackend() {
    }

    public static boolean isReady() {
        return com.tencent.mars.xlog.Log.getImpl() != null;
    }
}
