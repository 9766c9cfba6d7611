package com.dalveren.shopeetracker.model

import com.dalveren.shopeetracker.eventhandler.EventLogger
import com.dalveren.shopeetracker.utils.GsonUtils

/** A V3 user-behaviour event as a tracked action (type 2); log() hands it to the tracker. */
class UserActionV3 private constructor(private val json: String) : UserAction(0L) {

    override fun getActionData(): String = json

    override fun getType(): Int = 2

    fun log() {
        EventLogger.logAction(this)
    }

    companion object {
        /** Throws when the event can't be written as JSON. */
        @JvmStatic
        fun create(event: TrackingEventV3): UserActionV3 = UserActionV3(GsonUtils.toJson(event, false))

        /** From a V3 event already written as JSON (as React Native sends it). */
        @JvmStatic
        fun create(json: String): UserActionV3 = UserActionV3(json)
    }
}
