package com.dalveren.shopeetracker.manager

import java.util.UUID
import java.util.concurrent.atomic.AtomicLong

/** The tracking session of this process: its id, and the number of each event within it. */
object SessionManager {
    val sessionId: String = UUID.randomUUID().toString()

    private val sequence = AtomicLong(0)

    /** Each read gives the next event's number, from 1. */
    val sequenceId: Long
        get() = sequence.incrementAndGet()
}
