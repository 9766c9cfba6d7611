package app.tracking4

import com.dalveren.shopeetracker.model.UserActionV3

/** Sends a BI tracking payload (JSON text) the way the tracker logs user actions. */
object ActivityStateTracker {
    fun track(json: String?) {
        json?.let { UserActionV3.create(it).log() }
    }
}
