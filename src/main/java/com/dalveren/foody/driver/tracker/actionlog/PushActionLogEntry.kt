package com.dalveren.foody.driver.tracker.actionlog

import pushlog.PushActionLog

/**
 * A push action log as the tracker handles it: saved under the push's log id (where the click and
 * pop checks read it back) and reported under its sub-category and tracking id.
 */
class PushActionLogEntry(
    private val push: PushActionLog,
    private val subCategory: String,
    private val trackId: String
) {
    fun save() = push.save()

    fun report() = push.report(pageType = subCategory, operation = trackId)
}

fun PushActionLog.toBizActionLog(subCategory: String, trackId: String) = PushActionLogEntry(this, subCategory, trackId)
