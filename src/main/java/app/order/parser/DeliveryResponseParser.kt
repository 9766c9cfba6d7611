package app.order.parser

import app.delivery.MixDeliveriesItem
import okhttp3.HttpUrl

/**
 * canProcessUrl picks this parser for a response; parseDeliveries turns its JSON body into items.
 */
interface DeliveryResponseParser {
    fun canProcessUrl(url: HttpUrl): Boolean
    fun parseDeliveries(respJson: String): List<MixDeliveriesItem>
}
