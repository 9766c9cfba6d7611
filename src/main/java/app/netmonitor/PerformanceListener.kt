/*
 * Single-method callback for nullable performance data, usable as a lambda.
 */
package app.netmonitor

import com.dalveren.monitor.network.model.PerformanceData

fun interface PerformanceListener {
    fun report(data: PerformanceData?)
}
