/*
 * Adds an error report, with a code and an optional message, to the success callback.
 */
package app.config.holder

import androidx.annotation.AnyThread

interface ConfigErrorCallback : ConfigCallback {
    @AnyThread
    fun onError(code: Int, msg: String?)
}
