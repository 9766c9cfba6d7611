/*
 * Identifies the main thread by its Looper, asserts it in debug builds, and runs blocks there
 * directly or by dispatch.
 */
package com.dalveren.android.base.common

import android.os.Looper
import appstate.AppContextHolder
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import app.threading.HandlerDispatchers

object ThreadUtils {

    @JvmStatic
    @Throws(RuntimeException::class)
    fun checkMainThread() {
        // Outside debug mode this never throws.
        if (!isMainThread() && AppContextHolder.isDebugMode()) {
            throw IllegalThreadStateException("should in main thread!!!")
        }
    }

    @JvmStatic
    fun runInMainThread(block: () -> Unit) {
        if (isMainThread()) {
            block.invoke()
        } else {
            // Off-main callers return at once. The block runs later and, through GlobalScope, is
            // not cancelled with any caller's scope.
            GlobalScope.launch(HandlerDispatchers.main()) {
                block.invoke()
            }
        }
    }

    @JvmStatic
    fun isMainThread(): Boolean {
        // Threads without a Looper get null here and count as non-main.
        return (Looper.myLooper() == Looper.getMainLooper())
    }
}
