/*
 * Logs a tracking event for a date picked in the history date popup. It reads year, month and day
 * from JSON and sends that date, at local midnight, as epoch milliseconds.
 */
package app.tracker

import com.google.gson.JsonObject
import com.dalveren.android.base.common.gson.optIntOr
import com.dalveren.android.base.common.gson.putNumber
import com.dalveren.foody.driver.tracker.TrackerUtils
import java.util.Date

object DateSelectTracker {
    val instance get() = this
    fun trackDateSelected(data: JsonObject) {
        val gsonTreeCache = data

        run optString@ {
            val y = gsonTreeCache.optIntOr("fromYear")
            val yearFrom1900 = y - 1900
            // Each return here leaves trackDateSelected itself, so invalid input sends no event.
            if (yearFrom1900 < 0) return

            val m = gsonTreeCache.optIntOr("fromMonth")
            val monthFrom0 = m - 1
            if (monthFrom0 < 0 || monthFrom0 >= 12) return

            val day = gsonTreeCache.optIntOr("fromDay")
            if (day !in 1..31) return
            // java.util.Date takes years since 1900 and zero-based months, so 2024-03-15 becomes
            // Date(124, 2, 15).
            val date = Date(yearFrom1900, monthFrom0, day)

            TrackerUtils.trackUserBehavior(
                "foody_driver_delivery_history",
                "date_select_popup", null, "click",
                JsonObject().putNumber("date_selected", date.time)
            )
        }
    }
}
