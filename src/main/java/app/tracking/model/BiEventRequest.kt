package app.tracking.model

import com.google.gson.annotations.SerializedName

/** A web page's BI events, as the JSON text of an array of events. */
class BiEventRequest(@SerializedName("events") private val events: String? = null) {
    fun events(): String? = events
}
