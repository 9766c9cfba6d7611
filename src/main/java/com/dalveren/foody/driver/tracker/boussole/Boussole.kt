/*
 * Sends error events to EventFactory under module 1701 and event type "1704", each on the IO
 * dispatcher without waiting for the result. errorWithCost adds time_cost to extra, and track adds
 * target_type; both then pass through error. error builds the data object from the code and
 * messages, and merges group and extra5 into extra when either is given.
 */
package com.dalveren.foody.driver.tracker.boussole

import com.google.gson.JsonObject
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import app.threading.HandlerDispatchers
import app.tracking3.EventFactory

object Boussole {
    val instance get() = this

    private fun buildParams(
        code: Int,
        msg: String?,
        exception: String?,
        operation: String?,
        action: String?
    ) = JsonObject().apply {
        addProperty("code", code)
        addProperty("msg", msg)
        addProperty("exception", exception)
        // A null operation or action is sent as an empty string rather than left out.
        addProperty("operation", operation ?: "")
        addProperty("action", action ?: "")
    }

    fun error(
        code: Int,
        msg: String = "",
        exception: String = "",
        operation: String? = null,
        action: String? = null,
        extra: JsonObject? = null,
        group: String? = null,
        extra5: String? = null
    ) {
        // The job is launched on GlobalScope, so it is not tied to any caller's lifecycle and the
        // caller returns before the event is sent.
        GlobalScope.launch(HandlerDispatchers.ioDispatcher) {
            EventFactory.createEvent(
                type = Boussole.MODULE_ID,
                dataType = Boussole.EVENT_TYPE_ERROR,
                data = buildParams(code, msg, exception, operation, action),
                // group (which failure of the code) and extra5 (the caller's own error code) travel in
                // extra beside the other extras.
                extra = if (group == null && extra5 == null) extra else (extra ?: JsonObject()).apply {
                    // When the caller passes an extra object, that same object is modified, so a
                    // caller that reuses it will also see the added keys.
                    group?.let { addProperty("group", it) }
                    extra5?.let { addProperty("extra5", it) }
                }
            ).awaitThenExecute()
        }
    }

    fun errorWithCost(
        code: Int,
        timeCost: Long,
        msg: String = "",
        exception: String = "",
        operation: String? = null,
        action: String? = null,
        extra: JsonObject? = null
    ) {
        // The caller's extra object gets time_cost written into it directly; group and extra5 are
        // not passed on.
        val exParam = (extra ?: JsonObject()).apply {
            addProperty("time_cost", timeCost)
        }
        error(
            code = code,
            msg = msg,
            exception = exception,
            operation = operation,
            action = action,
            extra = exParam
        )
    }

    /** A coded event, with a message and the target it concerns when there are any. */
    fun track(code: Int, message: String = "", targetType: String? = null) {
        // Only the code and message go into data; extra is sent only when targetType is non-null,
        // for example {"target_type":"order"}.
        error(
            code = code,
            msg = message,
            extra = targetType?.let { JsonObject().apply { addProperty("target_type", it) } }
        )
    }

    const val EVENT_TYPE_ERROR = "1704"
    const val MODULE_ID = 1701
}
