/*
 * Bridges the push library's connection-state callback to a list of StateListener instances,
 * passing each new state to every listener in list order.
 */
package app.push.state

import com.dalveren.foody.push.core.IPushConnectionStateListener

internal class StateListenerGroup(
        private val processors: List<StateListener>
) : StateListener, IPushConnectionStateListener {

    override fun onStateChanged(newState: Int) {
        processors.forEach {
            it.onStateChanged(newState)
        }
    }

    override fun onPushConnectionStateChanged(state: Int) {
        onStateChanged(state)
    }
}
