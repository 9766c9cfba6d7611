/*
 * Callback that reports a config operation succeeded, and may be called on any thread.
 */
package app.config.holder

import androidx.annotation.AnyThread

interface ConfigCallback {
    @AnyThread
    fun onSuccess()
}
