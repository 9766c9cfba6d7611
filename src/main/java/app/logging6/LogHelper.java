/*
 * Static bridges to android.util.Log: logDebug writes with Log.d, and logError and
 * logErrorWithThrowable write with Log.e, the last one including the throwable's stack trace.
 */
package app.logging6;

import android.util.Log;

public final class LogHelper {

    public static void logDebug(Logger log, String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void logError(Logger log, String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void logErrorWithThrowable(Logger log, String tag, String msg, Throwable throwable) {
        Log.e(tag, msg, throwable);
    }


}
