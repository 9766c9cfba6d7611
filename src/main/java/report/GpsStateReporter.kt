package report

import com.dalveren.foody.driver.tracker.TrackerUtils
import com.google.gson.JsonObject

/**
 * Tracking of the GPS checks: location found off, and the automatic check-out that follows.
 */
object GpsStateReporter {
    private const val PAGE_TYPE = "foody_driver_gps"

    fun reportGpsOff(isWorking: Boolean) {
        val data = JsonObject().apply { addProperty("is_working", isWorking) }
        TrackerUtils.trackUserBehavior(PAGE_TYPE, targetType = "gps_off", operation = "impression", data = data)
    }

    fun reportAutoCheckout() {
        TrackerUtils.trackUserBehavior(PAGE_TYPE, targetType = "auto_checkout", operation = "action")
    }
}
