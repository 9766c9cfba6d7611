/*
 * Wait condition tied to network connectivity. It reports satisfied when the device is connected.
 * Through a monitor listener, it resumes when the connection returns and pauses when it drops.
 */
package network3

import app.network5.ConnectionListener
import app.network5.ConnectivityChecker
import app.network5.NetworkMonitor
import appstate.AppContextHolder
import com.dalveren.foody.driver.conditiontask.internal.conditions.AbsWaitCondition

class NetworkCondition : AbsWaitCondition() {
    /**
     * Each new instance calls NetworkMonitor.init and registers another listener.
     */
    init {
        NetworkMonitor.init(AppContextHolder.getContext())
        NetworkMonitor.addListener(object : ConnectionListener {
            override fun onConnectionChanged(connected: Boolean) {
                if (connected) {
                    resume()
                } else {
                    pause()
                }
            }
        })
    }

    /**
     * The state is checked live on every call instead of being read from the last listener event.
     */
    override fun isSatisfied(): Boolean {
        return ConnectivityChecker.isNetworkConnected(AppContextHolder.getContext())
    }

    override fun toString(): String {
        return "NetworkCondition"
    }
}
