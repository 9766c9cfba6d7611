package app.threading

import android.os.Build
import android.os.Handler
import android.os.Looper
import kotlinx.coroutines.android.HandlerDispatcher
import kotlinx.coroutines.android.asCoroutineDispatcher

/**
 * An async handler's messages are not held back by sync barriers, so posted work is not delayed
 * behind frame traversals.
 */
val mainDispatcher: HandlerDispatcher = Looper.getMainLooper().createHandler(true)
        .asCoroutineDispatcher("fast-main")

val defaultDispatcher = AppDispatcher(ThreadPools.defaultExecutor)
val apiDispatcher = AppDispatcher(ThreadPools.apiExecutor)
val immediateDispatcher = AppDispatcher(ThreadPools.immediateExecutor)
val ioDispatcher = AppDispatcher(ThreadPools.ioExecutor)
val lowDispatcher = AppDispatcher(ThreadPools.lowExecutor)
val bgSingleDispatcher = AppDispatcher(ThreadPools.bgSingleExecutor)

fun Looper.createHandler(async: Boolean): Handler {
    return if (async) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            Handler.createAsync(this)
        } else {
            // Before API 28, the hidden three-argument constructor is reached by reflection.
            try {
                Handler::class
                    .java
                    .getDeclaredConstructor(
                        Looper::class.java,
                        Handler.Callback::class.java,
                        Boolean::class.javaPrimitiveType
                    )
                    .newInstance(this, null, true) as Handler
            } catch (ignored: NoSuchMethodException) {
                // Falls back to an ordinary synchronous handler if that constructor is absent.
                Handler(this)
            }

        }
    } else {
        Handler(this)
    }
}
