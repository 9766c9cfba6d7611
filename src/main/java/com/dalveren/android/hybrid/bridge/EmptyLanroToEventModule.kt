/*
 * Receives tracking event requests from the bridge and only parses and logs them, passing the
 * events on to nothing else.
 */
package com.dalveren.android.hybrid.bridge

import android.content.Context
import app.logging2.LogManager
import tracking.LanroToEventHandler
import com.dalveren.android.base.common.gson.Gsons
import com.dalveren.android.base.common.gson.safelyFromJson
import com.dalveren.web.sdk.bridge.protocol.tracking.LanroToEventRequest
import com.google.gson.JsonArray as EventList

class EmptyLanroToEventModule(context: Context) : LanroToEventHandler(context) {
    companion object {
        private const val TAG = "bridge.lanroToEvent"
    }

    override fun onBridgeCalled(request: LanroToEventRequest?) {
        request ?: return
        val events = request.events
        // Null, empty or whitespace-only event strings return before any parsing.
        if (events.isNullOrBlank()) {
            return
        }
        // The parsed array is used for nothing but the warning log below.
        val array = Gsons.instance.default.safelyFromJson(events, EventList::class.java)
        LogManager.logWarning(TAG) { "trace BI event request. $array" }
    }
}
