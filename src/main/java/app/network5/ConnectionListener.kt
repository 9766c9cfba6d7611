package app.network5

/**
 * Registered through NetworkMonitor.addListener, which stores one entry per equal instance.
 */
interface ConnectionListener {
    /**
     * Connection changed
     *
     * @param connected true means network available.
     */
    fun onConnectionChanged(connected: Boolean)
}
