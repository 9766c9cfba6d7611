/*
 * Holds one instance of each tracking collaborator, created once when the object initializes, and
 * returns them through @JvmStatic getters so Java code calls TrackerFactory.getX() directly
 * without INSTANCE. Each getter returns that same instance on every call, declared as the
 * interface-like type rather than the concrete class.
 */
package com.dalveren.shopeetracker

import app.apm.ApmEventLogger
import app.apm.ApmEventSink
import tcp.stub.NoOpTcpListener
import datapoint.TcpListener
import kotlin.jvm.JvmStatic
import app.netmonitor.PerformanceListener
import app.netmonitor.PerformanceReporter
import app.tracking5.EventPayload
import app.tracking5.NoOpPayload
import tracker3.EventTracker2
import tracker3.EventTrackerImpl

object TrackerFactory {
    private val dataPoint: TcpListener = NoOpTcpListener()

    private val performance: PerformanceListener = PerformanceReporter()
    private val apmsTracker: ApmEventSink = ApmEventLogger()
    private val ubtTracker: EventTracker2 = EventTrackerImpl()
    private val realtimeTracker: EventPayload = NoOpPayload()

    @JvmStatic
    fun getDataPoint() = dataPoint

    @JvmStatic
    fun getPerformance() = performance

    @JvmStatic
    fun getApmsTracker() = apmsTracker

    @JvmStatic
    fun getUbtTracker() = ubtTracker

    @JvmStatic
    fun getRealtimeTracker() = realtimeTracker

    /**
     * Returns the TrackingUtil object itself, so Java callers reach generatePositionCode through
     * this factory.
     */
    @JvmStatic
    fun getHelper() = TrackingUtil
}
