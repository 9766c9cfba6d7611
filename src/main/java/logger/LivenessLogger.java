package logger;

import android.util.Log;

/** The liveness check's log lines, tagged "Liveness:<tag>". */
public final class LivenessLogger {

    private static final String PREFIX = "Liveness:";

    private LivenessLogger() {
    }

    public static void d(String tag, String message) {
        Log.d(PREFIX + tag, message);
    }

    public static void e(String tag, String message) {
        Log.e(PREFIX + tag, message);
    }
}
