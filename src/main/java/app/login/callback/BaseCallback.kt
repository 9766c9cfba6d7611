package app.login.callback

import androidx.annotation.AnyThread

/**
 * Short Description:  Base Callback interface
 */
interface BaseCallback {

    /**
     * Both may be called from any thread, not only the main thread.
     */
    @AnyThread
    fun prepare()

    @AnyThread
    fun release()
}
