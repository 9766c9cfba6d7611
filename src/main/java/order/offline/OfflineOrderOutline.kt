/*
 * Holds the assignment fields Gson reads from an offline order payload and combines them with a
 * DeliveriesAssignmentsResp to build a MultiAssignmentPushProtocol. toPushProtocol copies the five
 * outline fields, maps both delivery lists through toOrderDetail, and takes routes from the driver
 * delivery order.
 */
package order.offline

import app.assignment.DeliveriesAssignmentsResp
import app.delivery.model.CommonDeliveryDto
import app.delivery3.FusionDeliveryJob
import com.dalveren.foody.driver.order.data.MultiAssignmentPushProtocol
import delivery.DeliverySummary
import delivery.StoreSummary
import com.google.gson.annotations.SerializedName

data class OfflineOrderOutline(
    @SerializedName("assign_type") private val assignType: Int? = null,
    @SerializedName("token") val token: String? = null,
    @SerializedName("take_duration") var takeDuration: Int? = null,
    @SerializedName("take_end_time") val takeEndTime: String? = null,
    @SerializedName("auto_take_enabled") private val autoTakeEnabled: Int? = null,
) {
    /**
     * A member extension, callable only within this class's scope. Missing string fields become
     * "", distance becomes 0, and addresses, flag and packages stay null. The store summary is
     * built from the pickup address, so its phone and name come from there.
     */
    fun FusionDeliveryJob.toOrderDetail(): CommonDeliveryDto {
        return CommonDeliveryDto(
            serviceType = deliveryOrder?.serviceType,
            deliveryOrder = DeliverySummary(
                income = deliveryOrder?.deliveryAmount?.totalShippingFee ?: "",
                collectFromCustomer = deliveryOrder?.deliveryAmount?.collectTotalAmount ?: "",
                deliveryAddress = deliveryOrder?.deliveryAddress,
                pickUpAddress = deliveryOrder?.pickupAddress,
                deliveryOrderId = deliveryOrder?.id ?: "",
                orderId = deliveryOrder?.orderId ?: "",
                storeId = deliveryOrder?.storeId ?: "",
                payToMerchant = deliveryOrder?.deliveryAmount?.payTotalAmount ?: "",
                estimateDeliveredTime = deliveryOrder?.estimateDeliveredTime ?: "",
                deliveryDistance = deliveryOrder?.deliveryDistance ?: 0,
                store = StoreSummary(
                    phone = deliveryOrder?.pickupAddress?.phone ?: "",
                    name = deliveryOrder?.pickupAddress?.name ?: "",
                    location = deliveryOrder?.pickupAddress?.location
                ),
                flag = deliveryOrder?.flag,
                parkingFee = deliveryOrder?.deliveryAmount?.parkingFee ?: "",
                deliveryPackages = deliveryOrder?.deliveryPackages
            )
        )
    }

    fun toPushProtocol(deliveriesDetail: DeliveriesAssignmentsResp): MultiAssignmentPushProtocol {
        return MultiAssignmentPushProtocol(
            assignType = assignType,
            token = token,
            takeDuration = takeDuration,
            takeEndTime = takeEndTime,
            autoTakeEnabled = autoTakeEnabled,
            deliveries = deliveriesDetail.deliveries?.map {
                // A null list in the response stays null in the result instead of becoming empty.
                it.toOrderDetail()
            },
            ongoingDeliveries = deliveriesDetail.ongoingDeliveries?.map {
                it.toOrderDetail()
            },
            routes = deliveriesDetail.driverDeliveryOrder?.routes,
            driverIncentives = deliveriesDetail.driverIncentives,
            driverDeliveryOrder = deliveriesDetail.driverDeliveryOrder
        )
    }
}
