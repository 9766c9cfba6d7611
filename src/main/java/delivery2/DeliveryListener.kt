package delivery2

import app.delivery.MixDeliveriesItem

/**
 * Told by DeliveriesHelper when an ongoing order starts or ends.
 */
interface DeliveryListener {
    fun onDeliveryAdded(delivery: MixDeliveriesItem)

    fun onDeliveryRemoved(delivery: MixDeliveriesItem)
}
