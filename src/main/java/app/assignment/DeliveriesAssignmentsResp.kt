/*
 * Gson response model for delivery assignments. It holds three optional job or incentive lists and
 * one order object, each read from its JSON key. Every field is nullable and defaults to null, so
 * callers must handle an absent key or a JSON null.
 */
package app.assignment

import app.delivery.model.DriverDeliveryOrder
import app.delivery3.FusionDeliveryJob
import com.google.gson.annotations.SerializedName
import delivery.DriverIncentive

data class DeliveriesAssignmentsResp(
    @SerializedName("deliveries")
    val deliveries: List<FusionDeliveryJob>? = null,
    @SerializedName("ongoing_deliveries")
    val ongoingDeliveries: List<FusionDeliveryJob>? = null,
    @SerializedName("driver_delivery_order")
    val driverDeliveryOrder: DriverDeliveryOrder? = null,
    @SerializedName("driver_incentives")
    val driverIncentives: List<DriverIncentive>? = null,
)
