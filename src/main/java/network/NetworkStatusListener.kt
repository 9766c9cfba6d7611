/*
 * Callback that is told whether the device is connected when connectivity changes.
 */
package network

interface NetworkStatusListener {
    fun onConnectivityChanged(isConnected: Boolean)
}
