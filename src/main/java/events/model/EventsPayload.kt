/*
 * Gson model with a read-only events string, null until it is deserialized.
 */
package events.model

import com.google.gson.annotations.SerializedName

class EventsPayload {
    @SerializedName("events")
    var events: String? = null
    	private set
}
