package app.chat3

import com.google.gson.annotations.SerializedName
import delivery3.DeliveryStatusHolder

/**
 * Gson fills the annotated fields by their JSON keys; driverDeliveryOrderId has no annotation, so
 * its JSON key is its own name.
 */
data class ExpressOrderInfo(
    var driverDeliveryOrderId: String? = null,
    @SerializedName("bizId")
    private var bizId: Int = 0,
    @SerializedName("orderId")
    var orderId: String = "",
    @SerializedName("serviceType")
    var serviceType: Int = 0,
    @SerializedName("buyerName")
    var buyerName: String? = null,
    @SerializedName("deliveryStatus")
    var deliveryStatus: Int = 0,
    @SerializedName("deliveryOrderId")
    var deliveryOrderId: String = "",
    @SerializedName("referenceOrderId")
    private var referenceOrderId: String = ""
) {

    /**
     * True when deliveryStatus is absent from DeliveryStatusHolder's codes, including the default
     * 0 unless 0 is listed.
     */
    /**
     * The code the order is shown by: the shop order it came from when there is one, else its own
     * id.
     */
    fun getOrderCode(): String = referenceOrderId.ifEmpty { orderId }

    val isDeliveryStatusUnlisted: Boolean
        get() = !DeliveryStatusHolder.getStatusCodes()
            .contains(deliveryStatus)

}
