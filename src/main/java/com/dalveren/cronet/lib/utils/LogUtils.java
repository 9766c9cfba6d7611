/*
 * Sends each message to Android Log when LOG_ENABLED is set, and separately to an optional
 * LogListener. Each tag is prefixed with the bracketed TAG.
 */
package com.dalveren.cronet.lib.utils;

import android.util.Log;

public class LogUtils {

    public static String TAG = "Shopee-Cronet";

    /**
     * Read once when the class loads; setLogEnabled can override it later.
     */
    public static boolean LOG_ENABLED = Log.isLoggable("SHPCronet", Log.VERBOSE);

    private static LogListener logListener = null;

    static {
        // Runs once at class load and logs whatever LOG_ENABLED is.
        Log.d(TAG, "cronet log-enabled :" + LOG_ENABLED);
    }


    /**
     * This overload uses the bracketed TAG plus a colon as the whole tag.
     */
    public static void d(String msg) {
        if (LOG_ENABLED) {
            Log.d("[" + TAG + "]:", msg);
        }
        // The listener gets messages even when LOG_ENABLED is false.
        if (logListener != null) {
            logListener.d("[" + TAG + "]:", msg);
        }
    }

    public static void e(String tag, String msg) {
        if (LOG_ENABLED) {
            Log.e("[" + TAG + "]" + tag, msg);
        }
        if (logListener != null) {
            logListener.e("[" + TAG + "]" + tag, msg);
        }
    }

    public static void i(String tag, String msg) {
        if (LOG_ENABLED) {
            Log.i("[" + TAG + "]" + tag, msg);
        }
        if (logListener != null) {
            logListener.i("[" + TAG + "]" + tag, msg);
        }
    }

    public static void v(String tag, String msg) {
        if (LOG_ENABLED) {
            Log.v("[" + TAG + "]" + tag, msg);
        }
        if (logListener != null) {
            // The listener's tag gets a colon after the bracket here, while the Log call above has
            // none.
            logListener.v("[" + TAG + "]:" + tag, msg);
        }
    }

    public static void w(String tag, String msg) {
        if (LOG_ENABLED) {
            Log.w("[" + TAG + "]" + tag, msg);
        }
        if (logListener != null) {
            logListener.w("[" + TAG + "]" + tag, msg);
        }
    }

    public static void d(String tag, String msg) {
        if (LOG_ENABLED) {
            Log.d("[" + TAG + "]:" + tag, msg);
        }
        if (logListener != null) {
            logListener.d("[" + TAG + "]:" + tag, msg);
        }
    }

    public static void setLogEnabled(boolean enable) {
        LOG_ENABLED = enable;
    }

    /**
     * Passing null removes the listener.
     */
    public static void setLogListener(final LogListener logListener) {
        LogUtils.logListener = logListener;
    }

}
