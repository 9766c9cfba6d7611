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

    public static void verbose(String tag, String message) {
        Log.v(PREFIX + tag, message);
    }

    public static void info(String tag, String message) {
        Log.i(PREFIX + tag, message);
    }

    public static void warn(String tag, String message) {
        Log.w(PREFIX + tag, message);
    }

    public static void error(String tag, String message) {
        Log.e(PREFIX + tag, message);
    }

    /** A step of the check's flow that did not go on (the introduction's checks). */
    public static void logEvent(String tag, String message) {
        Log.i(PREFIX + tag, message);
    }
}
