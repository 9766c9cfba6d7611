package com.dalveren.shopeetracker.utils

import com.dalveren.shopeetracker.ShopeeTracker

import android.util.Log

/** The tracker's log: debug lines, warnings and errors under the tag "ShopeeTracker". */
object Logger {
    private const val TAG = "ShopeeTracker"

    @JvmStatic
    fun debug(tag: String, msg: String) {
        Log.d(TAG, "[$tag] $msg")
    }

    @JvmStatic
    fun debug(msg: String?) {
        Log.d(TAG, msg.orEmpty())
    }

    @JvmStatic
    fun debug(t: Throwable?) {
        Log.d(TAG, Log.getStackTraceString(t))
    }

    @JvmStatic
    fun warn(msg: String) {
        Log.w(TAG, msg)
    }

    @JvmStatic
    fun error(msg: String) {
        Log.e(TAG, msg)
    }

    @JvmStatic
    fun error(t: Throwable?) {
        Log.e(TAG, Log.getStackTraceString(t))
        if (t != null && ShopeeTracker.isInitialized()) {
            ShopeeTracker.getInstance().handler?.onException(t)
        }
    }
}
