package com.dalveren.apm.base.utils

import android.os.Build

/**
 * Checks of the running Android version against the releases the SDK branches on.
 */
object AndroidVersion {

    /** Android 5.0 (L) or newer. */
    @JvmStatic
    fun isL(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP

    /** Android 7.0 (N) or newer. */
    @JvmStatic
    fun isN(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N

    /** Android 10 (Q) or newer. */
    @JvmStatic
    fun isQ(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
}
