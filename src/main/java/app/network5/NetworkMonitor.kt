/*
 * Keeps a registry of ConnectionListener callbacks with no duplicates, and starts a
 * NetworkStatusObserver when init receives a Context.
 */
package app.network5

import android.content.Context
import com.dalveren.foody.driver.global.network.NetworkStatusObserver
import java.util.concurrent.ConcurrentLinkedQueue

object NetworkMonitor {
    private val listeners = ConcurrentLinkedQueue<ConnectionListener>()
    private val observer = NetworkStatusObserver()

    fun addListener(callback: ConnectionListener) {
        listeners.run {
            // A callback already registered is skipped, so adding the same instance twice keeps
            // one entry.
            if (!contains(callback)) {
                add(callback)
            }
        }
    }

    fun getListeners(): List<ConnectionListener> {
        // Returns a copy, so callers iterating it do not see later additions.
        return listeners.toList()
    }

    fun init(application: Context) {
        observer.register(application)
    }
}
