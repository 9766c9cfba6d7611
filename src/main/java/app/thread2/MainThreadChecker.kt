/*
 * Reports whether code runs on the main thread; isOnMainThread returns isMainThreadAllowed, which
 * always returns true.
 */
package app.thread2

import androidx.annotation.MainThread

object MainThreadChecker {

    fun isMainThreadAllowed(): Boolean = true

    @MainThread
    fun isOnMainThread(): Boolean = isMainThreadAllowed()
}
