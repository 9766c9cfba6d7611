package app.delivery

import com.dalveren.foody.driver.location.business.model.BriefLocation

/**
 * One ongoing order as the ongoing-order store (DeliveriesHelper) keeps it: its service type, id,
 * pickup (store) and delivery locations, and the receiver's id.
 */
data class MixDeliveriesItem(
    val serviceType: Int? = null,
    val orderId: String? = null,
    val storeAddress: BriefLocation? = null,
    val deliveryAddress: BriefLocation? = null,
    val receiverId: String? = null,
)
