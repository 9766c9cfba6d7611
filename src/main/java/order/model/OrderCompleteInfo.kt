package order.model

import android.os.Parcel
import android.os.Parcelable
import app.delivery.model.DriverDeliveryOrder
import com.google.gson.annotations.SerializedName
import com.dalveren.foody.driver.order.OrderUtils
import delivery.DriverIncentive
import kotlinx.parcelize.Parcelize

@Parcelize
data class OrderCompleteInfo(
    @SerializedName("shipping_fee_income")
    val shippingFee: String? = null,
    @SerializedName("points")
    private val incentives: List<DriverIncentive>? = null,
    @SerializedName("service_type")
    val serviceType: Int? = null,
    @SerializedName("driver_delivery_order")
    val driverDeliveryOrder: DriverDeliveryOrder? = null,
) : Parcelable {
    /**
     * Null only when the points list is absent. An empty list still goes through
     * OrderUtils.getPositiveTypeIds, and its result is returned as is.
     */
    val incentiveTypes: List<Int>?
        get() {
            incentives?.let {
                return OrderUtils.getPositiveTypeIds(it)
            }
            return null
        }
}
