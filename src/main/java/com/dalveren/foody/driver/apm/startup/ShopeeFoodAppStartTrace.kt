package com.dalveren.foody.driver.apm.startup

import android.os.SystemClock
import android.util.Log
import java.util.concurrent.ConcurrentHashMap

/**
 * The app-start trace: markStart is the start of the process's start-up; the start-up steps add
 * named timestamps (on the trace's own clock, milliseconds since markStart) and attributes.
 */
object ShopeeFoodAppStartTrace {
    private const val TAG = "AppStartTrace"

    /** The trace's clock: milliseconds since markStart (since the process began until then). */
    class Clock internal constructor() {
        @Volatile
        internal var startElapsed = SystemClock.elapsedRealtime()

        val currentTimeMillis: Long get() = SystemClock.elapsedRealtime() - startElapsed

        fun getTimestamp(): Long = currentTimeMillis
    }

    class Tracer internal constructor(private val clock: Clock) {
        fun getClock(): Clock = clock
    }

    class Trace internal constructor(val appStart: Clock)

    /** Reads the trace's clock: now() is the time since markStart. */
    class TimeProvider internal constructor(private val clock: Clock) {
        class Time internal constructor(private val millis: Long) {
            fun getMillis(): Long = millis
        }

        fun now(): Time = Time(clock.currentTimeMillis)
    }

    private val clock = Clock()
    val trace = Trace(clock)
    private val tracer = Tracer(clock)

    val timestamps: MutableMap<String, Long> = ConcurrentHashMap()
    val attributes: MutableMap<String, Any> = ConcurrentHashMap()

    fun markStart() {
        clock.startElapsed = SystemClock.elapsedRealtime()
        timestamps.clear()
        attributes.clear()
    }

    fun getTracer(): Tracer = tracer

    fun getTimeProvider(): TimeProvider = TimeProvider(clock)

    fun addTimestamp(name: String, timestamp: Long) {
        timestamps[name] = timestamp
        Log.i(TAG, "$name=$timestamp")
    }

    fun putAttribute(name: String, value: Any) {
        attributes[name] = value
    }
}
