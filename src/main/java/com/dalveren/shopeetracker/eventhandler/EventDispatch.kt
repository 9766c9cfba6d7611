package com.dalveren.shopeetracker.eventhandler

import app.tracking.event.EventPayload
import com.dalveren.shopeetracker.ShopeeTracker
import com.dalveren.shopeetracker.utils.GsonUtils
import com.dalveren.shopeetracker.utils.Logger

/**
 * Decides when cached events go out: a type is sent as soon as an event of it is cached (while
 * the tracker is initialized and enabled); user-behaviour events are also checked and logged.
 */
object EventDispatch {
    private const val TAG = "EventDispatch"

    fun dispatchStrategy(type: Int) {
        if (!ShopeeTracker.isInitialized() || !ShopeeTracker.getInstance().isEnabled) {
            return
        }
        EventSenderManager.sendEventByType(type)
    }

    fun dispatchBatchPerformance(count: Int) {
        Logger.debug(TAG, "$count performance events cached")
        dispatchStrategy(3)
    }

    /** Logs the event as it will be read by the server. */
    fun dispatchReadValidate(model: EventPayload) {
        Logger.debug(TAG, "event: ${GsonUtils.toJson(model, false)}")
    }

    /** An event must name its operation. */
    fun validate(model: EventPayload) {
        if (model.operation.isEmpty()) {
            Logger.warn("event without operation")
        }
    }
}
