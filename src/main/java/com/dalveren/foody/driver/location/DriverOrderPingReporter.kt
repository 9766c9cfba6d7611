/*
 * Turns the sampler's per-order ping counts into a warning log line and a Boussole.error event
 * with code 80600007 that carries the counts as JSON. A missing start record only produces a debug
 * log.
 */
package com.dalveren.foody.driver.location

import com.dalveren.foody.driver.tracker.boussole.Boussole
import com.google.gson.JsonObject
import app.location.check.LocationReportListener
import app.logging2.LogManager.logDebug
import app.logging2.LogManager.logWarning

class DriverOrderPingReporter : LocationReportListener {

    override fun reportPingCount(
        orderId: String,
        pingCount: Long,
        startTime: Long,
        endTime: Long
    ) {
        logWarning(TAG) {
            "reportPingCount >>> code=80600007, orderId=$orderId, pingCount=$pingCount, startTime=$startTime, endTime=$endTime"
        }
        // The order id is logged but not put in the JSON. The payload holds only the count and the
        // two time bounds as the caller passed them.
        val report = JsonObject().apply {
            addProperty("ping_count", pingCount)
            addProperty("start_time", startTime)
            addProperty("end_time", endTime)
        }
        Boussole.error(80600007, extra = report)
    }

    override fun reportError(orderId: String) {
        logDebug(TAG) {
            "reportError() >>> orderId=$orderId"
        }
    }

    companion object {
        private const val TAG = "DriverOrderPingReporter"
    }
}
