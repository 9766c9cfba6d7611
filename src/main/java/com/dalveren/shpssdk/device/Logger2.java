package com.dalveren.shpssdk.device;

import android.util.Log;

/** The SDK's log: messages and caught throwables go to the Android log under one tag. */
public final class Logger2 {

    private static final String TAG = "SPS";

    private Logger2() {
    }

    public static void log(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void logMessage(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void logDebug(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void logError(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void logError(Throwable t) {
        Log.e(TAG, String.valueOf(t), t);
    }

    public static void logWarning(Throwable t) {
        Log.w(TAG, String.valueOf(t), t);
    }

    /** A throwable caught on a collection path. */
    public static void report(Throwable t) {
        Log.e(TAG, "collection failed", t);
    }

    /** A throwable caught on a request path. */
    public static void reportException(Throwable t) {
        Log.e(TAG, "request failed", t);
    }
}
