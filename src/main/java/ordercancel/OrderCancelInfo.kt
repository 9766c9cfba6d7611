/*
 * Gson response wrapper grouping the cancelled delivery and order with the driver's delivery
 * order, incentive points, and the completed and ongoing deliveries; each part is nullable.
 */
package ordercancel

import app.delivery.model.DriverDeliveryOrder
import com.google.gson.annotations.SerializedName
import delivery.DriverIncentive

data class OrderCancelInfo(
    @SerializedName("canceled_delivery") val canceledDelivery: CancelledDelivery? = null,
    @SerializedName("canceled_order") val canceledOrder: CancelledOrder? = null,
    @SerializedName("driver_delivery_order") val driverDeliveryOrder: DriverDeliveryOrder? = null,
    @SerializedName("points") val points: List<DriverIncentive>? = null,
    @SerializedName("completed_deliveries") val completedDeliveries: List<CancelledDelivery>? = null,
    @SerializedName("ongoing_deliveries") val ongoingDeliveries: List<CancelledDelivery>? = null
)
