package com.dalveren.userpath

import app.tracking.event.EventPayload
import java.util.UUID

/** One event on the user's path through the app: what was done, where, and on what. */
class UserPathNode(payload: EventPayload) {
    val eventId: String = UUID.randomUUID().toString()
    val operation: String = payload.operation
    val pageType: String? = payload.pageType
    val pageSection: String? = payload.pageSection
    val targetType: String? = payload.targetType
    val positionId: String? = payload.positionId
    val trackerId: Long? = payload.trackerId
    val targetTypeExt: String? = payload.targetTypeExt
}
