package performance

import com.google.gson.JsonObject

/** A performance record a web page asks to send: its subtype, payload and optional sample rate. */
data class PerformanceRequest(val subtype: Int, val payload: JsonObject, val sampleRate: Int?)
