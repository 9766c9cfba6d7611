/*
 * Process-wide registry of connectivity listeners. init registers a NetworkStatusObserver with the
 * application, and listeners live in a concurrent queue that callers read as snapshot copies.
 */
package network

import android.app.Application
import com.dalveren.foody.driver.global.network.NetworkStatusObserver
import java.util.concurrent.ConcurrentLinkedQueue

object NetworkMonitor {
    val instance get() = this
    private val listeners = ConcurrentLinkedQueue<NetworkStatusListener>()

    private val observer = NetworkStatusObserver()

    fun init(application: Application) {
        observer.register(application)
    }

    fun addListener(callback: NetworkStatusListener) {
        // Duplicates, judged by equals, are not added twice.
        if(! listeners.contains(callback)) {
            listeners.add(callback)
        }
    }

    fun removeListener(callback: NetworkStatusListener) {
        listeners.remove(callback)
    }

    fun getListeners(): List<NetworkStatusListener> {
        // Returns a copy, so iterating it is unaffected by later add or remove calls.
        return listeners.toList()
    }

}
