package com.dalveren.shopeetracker.model

import app.tracking5.TrackingEvent
import com.dalveren.shopeetracker.eventhandler.EventLogger
import com.dalveren.shopeetracker.utils.GsonUtils

/**
 * A V2 event as a tracked action (type 1); log() hands it to the tracker, which keeps it only
 * while a strategy for type 1 is enabled.
 */
class UserActionV2 private constructor(private val json: String) : UserAction(0L) {

    override fun getActionData(): String = json

    override fun getType(): Int = 1

    fun log() {
        EventLogger.logAction(this)
    }

    companion object {
        /** Throws when the event can't be written as JSON. */
        @JvmStatic
        internal fun create(event: TrackingEvent): UserActionV2 = UserActionV2(GsonUtils.toJson(event, false))

        /** From an event already written as JSON (as a web page sends it). */
        @JvmStatic
        fun create(json: String): UserActionV2 = UserActionV2(json)
    }
}
