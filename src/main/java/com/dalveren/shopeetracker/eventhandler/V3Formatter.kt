package com.dalveren.shopeetracker.eventhandler

import app.tracking.event.EventBuilder
import app.tracking.event.EventPayload
import com.dalveren.shopeetracker.utils.GsonUtils
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken

/** Turns a cached V3 event ({"type":"v3","info":{operation, page_type, ...}}) into a user-behaviour event. */
object V3Formatter {
    private val mapType = object : TypeToken<Map<String, Any?>>() {}.type

    fun handle(json: JsonObject): EventPayload {
        val info = json.getAsJsonObject("info") ?: json
        fun text(key: String): String? = info.get(key)?.takeIf { it.isJsonPrimitive }?.asString
        val data: Map<String, Any?>? = info.get("data")?.takeIf { it.isJsonObject }?.let {
            GsonUtils.gson.fromJson(it, mapType)
        }
        return EventPayload(
            EventBuilder(
                operation = text("operation").orEmpty(),
                pageSection = text("page_section"),
                pageType = text("page_type"),
                targetType = text("target_type"),
                data = data,
            )
        )
    }
}
