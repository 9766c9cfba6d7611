package com.dalveren.react.sdk.log;

import android.util.Log;

/**
 * The SDK's log: formats the message and hands it to the host's ILog, or to android.util.Log before one is set.
 */
public final class RNLog {
    private static volatile ILog sLog;

    private RNLog() {
    }

    public static void setLog(ILog log) {
        sLog = log;
    }

    private static String format(String msg, Object... args) {
        return args == null || args.length == 0 ? msg : String.format(msg, args);
    }

    public static void d(String tag, String msg, Object... args) {
        ILog log = sLog;
        if (log != null) log.d(tag, format(msg, args)); else Log.d(tag, format(msg, args));
    }

    public static void i(String tag, String msg, Object... args) {
        ILog log = sLog;
        if (log != null) log.i(tag, format(msg, args)); else Log.i(tag, format(msg, args));
    }

    public static void w(String tag, String msg, Object... args) {
        ILog log = sLog;
        if (log != null) log.w(tag, format(msg, args)); else Log.w(tag, format(msg, args));
    }

    public static void e(String tag, String msg) {
        e(tag, msg, null);
    }

    public static void e(String tag, String msg, Throwable throwable) {
        ILog log = sLog;
        if (log != null) log.e(tag, msg, throwable); else Log.e(tag, msg, throwable);
    }
}
