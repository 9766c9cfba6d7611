/*
 * Builds a fresh JsonObject of notification fields for each click or impression and reports it
 * through TrackerUtils.trackUserBehavior under the page "foody_driver_notifications". The methods
 * keep no shared state; they differ in target type, operation and which fields they send. The
 * caller supplies the list position, which is sent as the number "location".
 */
package app.notification

import app.action.data.ActionContentEntity
import com.dalveren.foody.driver.login.business.LoginRepository
import com.dalveren.foody.driver.tracker.TrackerUtils

import com.dalveren.android.base.common.gson.putNumber
import com.dalveren.android.base.common.gson.putString
import com.google.gson.JsonObject

object NotificationTracker {

    /**
     * Passes the target "notification item" positionally and sends only notification_id, location
     * and trace_id.
     */
    fun trackItemClick(ac: ActionContentEntity, position: Int) {
        val json = JsonObject()
        json.putString("notification_id", ac.actionId.toString())
        json.putNumber("location", position)
        json.putString("trace_id", ac.traceId)
        TrackerUtils.trackUserBehavior(
            "foody_driver_notifications",
            "notification item",
            operation = "click",
            data = json
        )
    }

    fun trackNotificationClick(ac: ActionContentEntity, adapterPosition: Int) {
        val json = JsonObject()
        json.putString("notification_id", ac.actionId.toString())
        // If idInfo or taskId is null, an empty string is sent rather than leaving the field out.
        json.putString("task_id", ac.idInfo?.taskId?.toString() ?: "")
        // Only this event carries the driver ID, which is read from LoginRepository at call time.
        json.putString("driver_id", LoginRepository.driverInfo.driverId.toString())
        json.putNumber("location", adapterPosition)
        json.putString("trace_id", ac.traceId)
        // seq_id and msg_id are always sent as empty strings, here and in the impression event.
        json.putString("seq_id", "")
        json.putString("msg_id", "")

        TrackerUtils.trackUserBehavior(
            "foody_driver_notifications", targetType = "notification", operation = "click", data = json
        )
    }

    fun trackNotificationImpression(ac: ActionContentEntity, position: Int) {
        val json = JsonObject()
        json.putString("notification_id", ac.actionId.toString())
        json.putNumber("location", position)
        json.putString("task_id", ac.idInfo?.taskId?.toString() ?: "")
        json.putString("trace_id", ac.traceId)
        json.putString("seq_id", "")
        json.putString("msg_id", "")

        TrackerUtils.trackUserBehavior(
            "foody_driver_notifications", targetType = "notification", operation = "impression", data = json
        )
    }

    /**
     * Passes "view_all" as an extra positional argument between the target and the "impression"
     * operation.
     */
    fun trackViewAllImpression(ac: ActionContentEntity, position: Int) {
        val json = JsonObject()
        json.putString("notification_id", ac.actionId.toString())
        json.putNumber("location", position)
        json.putString("trace_id", ac.traceId)

        TrackerUtils.trackUserBehavior(
            "foody_driver_notifications",
            "notification item",
            "view_all",
            "impression",
            json
        )
    }
}
