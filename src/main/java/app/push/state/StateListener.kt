/*
 * Callback for integer connection state changes, fanned out by StateListenerGroup.
 */
package app.push.state

interface StateListener {

    fun onStateChanged(newState: Int)
}
