/*
 * Fixed list of status codes; ExpressOrderInfo flags any delivery status outside it as unlisted.
 */
package delivery3

object DeliveryStatusHolder {

    private val statusCodes = listOf<Int>(
        5,
        6
    )

    fun getStatusCodes(): List<Int> {
        return statusCodes
    }

}
