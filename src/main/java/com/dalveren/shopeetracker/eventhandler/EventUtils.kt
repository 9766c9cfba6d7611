/*
 * Holds the size checks against per-type strategy limits, plus the predicates that tell an event's
 * kind from its type number.
 */
package com.dalveren.shopeetracker.eventhandler

import com.dalveren.shopeetracker.model.UserAction
import com.dalveren.shopeetracker.strategy.EventTypeStrategyManager

object EventUtils {
    fun isOverSize(userAction: UserAction): Boolean {
        val strategy = EventTypeStrategyManager.getDic()[userAction.type]
        if (strategy != null) {
            val singleEventSize = strategy.singleMaxDataSize
            // Uses the platform default charset, which is UTF-8 on Android, so a character such as
            // "é" counts as 2 bytes.
            val realEventSize = userAction.actionData.toByteArray().size

            // The check is strictly greater than, so data exactly at the limit passes.
            return realEventSize > singleEventSize
        }
        // A type with no strategy is never treated as oversize.
        return false
    }

    fun isOverSize(data: String, type: Int): Boolean {
        val strategy = EventTypeStrategyManager.getDic()[type]
        if (strategy != null) {
            val singleEventSize = strategy.singleMaxDataSize
            val realEventSize = data.toByteArray().size

            return realEventSize > singleEventSize
        }
        return false
    }

    /**
     * Type 2 is the case EventLogger sends through V3Formatter.
     */
    fun isV3Event(userAction: UserAction): Boolean {
        return userAction.type == 2
    }

    fun isAPMSEvent(userAction: UserAction): Boolean {
        return userAction.type == 5
    }

    fun isDataPointEvent(userAction: UserAction): Boolean {
        return userAction.type == 4
    }

    fun isPerformanceEvent(userAction: UserAction): Boolean {
        return userAction.type == 3
    }
}
