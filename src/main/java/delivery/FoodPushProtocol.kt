/*
 * A common contract for assignment push payloads: each exposes order and timing fields, converts
 * itself to an order model and travels as a Parcelable. protocolVersion defaults to 0.
 */
package delivery

import android.os.Parcelable

interface FoodPushProtocol : Parcelable {
    val assignType: Int?
    val orderId: String?
    val takeDurationMillis: Long?
    val takeEndTime: String?
    val summaryName: String?
    val deliverySummaryParcel: Parcelable?
    val autoTakeEnabled: Int?
    val pushSeqId: String?
    val pushSource: Int?

    fun toOrderModel(): Parcelable
    fun reportDeliveryInfo()
    fun setTakeDuration(duration: Long)

    val protocolVersion: Int
        get() = 0
    val pushType: Int
    fun hasDeliverySummary(): Boolean
    fun getTag(): String
}
