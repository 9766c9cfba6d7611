package delivery2

import com.dalveren.foody.common.network.BaseResponse
import com.dalveren.foody.common.network.Empty
import com.google.gson.annotations.SerializedName
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * Tells the assignment service that the driver declined (or let expire) the orders it offered.
 * No path for it stands in the tree; it sits beside the driver's assignment calls.
 */
interface AssignmentDeclineApi {
    @POST("api/driver/assignment/decline")
    suspend fun declineAssignment(@Body request: DeclineRequest): BaseResponse<Empty>

    data class AssignedOrder(
        @SerializedName("delivery_id") val deliveryId: String?,
        @SerializedName("order_id") val orderId: String?,
        @SerializedName("store_id") val storeId: String?,
        @SerializedName("service_type") val serviceType: Int?,
    )

    data class GeoLocation(
        @SerializedName("lat") val lat: Double,
        @SerializedName("lng") val lng: Double,
    )

    data class DeclineRequest(
        @SerializedName("assign_type") val assignType: Int?,
        @SerializedName("auto_take_enable") val autoTakeEnable: Int?,
        @SerializedName("assigned_orders") val assignedOrders: List<AssignedOrder>,
        @SerializedName("location") val location: GeoLocation?,
        @SerializedName("assignment_id") val assignmentId: String?,
        @SerializedName("abort_type") val abortType: Int,
    )
}
