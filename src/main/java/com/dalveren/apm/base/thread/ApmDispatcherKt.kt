@file:JvmName("ApmDispatcherKt")

package com.dalveren.apm.base.thread

import android.os.Build
import android.os.Handler
import android.os.Looper

/**
 * Creates a Handler for this looper, asynchronous when requested,
 * falling back to a plain Handler when no async constructor is available.
 */
fun Looper.asHandler(async: Boolean): Handler {
    if (!async) {
        return Handler(this)
    }

    // From API 28 the public createAsync exists. Its messages are not held back by sync barriers.
    if (Build.VERSION.SDK_INT >= 28) {
        return Handler.createAsync(this)
    }

    // Below 28 this reflects on the hidden (Looper, Callback, boolean) constructor, with true
    // meaning async.
    try {
        val ctor =
            Handler::class.java.getDeclaredConstructor(
                Looper::class.java,
                Handler.Callback::class.java,
                Boolean::class.javaPrimitiveType
            )
        return ctor.newInstance(this, null, true)
    } catch (ignored: NoSuchMethodException) {
        // When that constructor is absent, this falls back to a synchronous Handler.
        return Handler(this)
    }
}
