package app.tracking.model

import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName

/** A web page's automatic page-view event: the BI payload to send. */
class AutoPvRequest(@SerializedName("payload") private val payload: JsonObject? = null) {
    fun payload(): JsonObject? = payload
}
