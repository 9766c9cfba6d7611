/*
 * Posts runnables to the main looper's queue through one shared Handler, created on first access.
 */
package app.threading

import android.os.Handler
import android.os.Looper

internal object MainThreadPoster {

    private var mainHandler: Handler = Handler(Looper.getMainLooper())

    fun post(runnable: Runnable) {
        mainHandler.post(runnable)
    }

}
