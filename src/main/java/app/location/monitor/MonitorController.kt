/*
 * Declares how callers start, check, release and pass a location callback to a monitor.
 */
package app.location.monitor

import app.location.check.LocationCallback2

interface MonitorController {
    fun onLocation(callback: LocationCallback2)
    fun release()
    fun startMonitor(): Boolean
    fun isMonitoring(): Boolean
}
