/*
 * Adapts a coroutine DisposableHandle to Closeable: close logs a debug message, then disposes the
 * handle.
 */
package androidx.lifecycle

import java.io.Closeable
import kotlinx.coroutines.DisposableHandle
import app.logging2.logDebug

class ClosableDisposeHandler(
    val handle: DisposableHandle
) : Closeable {
    override fun close() {
        logDebug("CombinedScope") {
            "InvokeOnCompletion callback has been disposed"
        }
        handle.dispose()
    }
}
