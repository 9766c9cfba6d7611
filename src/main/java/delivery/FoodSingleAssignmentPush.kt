/*
 * Models a single food-order assignment push that Gson reads and that is carried between Android
 * components as a Parcelable. Callers read its fields through the FoodPushProtocol accessors and
 * call reportDeliveryInfo to register the order's pickup and drop-off coordinates. They call
 * toOrderModel to build a SingleFoodOrder, whose fee strings come from getDistanceValue and
 * getDurationValue. The takeDuration and pushArriveTime fields can change after parsing through
 * their setters, and the changes carry into toOrderModel and the parcel. writeToParcel and
 * createFromParcel share a strict positional layout that uses presence flags for nullable values.
 */
package delivery

import android.os.Parcel
import android.os.Parcelable
import app.delivery.model.DriverDeliveryOrder
import app.delivery2.BusinessInfo
import app.delivery2.DeliveryUIInfo
import app.delivery2.OverallUIInfo
import app.delivery2.SingleFoodOrder
import com.dalveren.foody.driver.order.OrderUtils
import com.dalveren.foody.driver.order.buildOrderLabels
import com.dalveren.foody.driver.order.business.DeliveriesHelper
import com.google.gson.annotations.SerializedName

data class FoodSingleAssignmentPush(
    @SerializedName("assign_type")
    override val assignType: Int? = null,
    @SerializedName("token") private var token: String? = null,
    @SerializedName("take_duration") private var takeDuration: Long? = null,
    @SerializedName("take_end_time") override var takeEndTime: String? = null,
    @SerializedName("auto_take_enabled") override val autoTakeEnabled: Int? = null,
    @SerializedName("delivery_summary") private var deliverySummary: DeliverySummary? = null,
    @SerializedName("driver_incentive") private var driverIncentive: List<DriverIncentive>? = null,
    @SerializedName("push_arrive_time") private var pushArriveTime: String? = null,
    @SerializedName("group_id") private var groupId: String? = null,
    @SerializedName("driver_delivery_order") private var driverDeliveryOrder: DriverDeliveryOrder? = null,
    @JvmField var isFromOldProtocol: Boolean = true,
    @SerializedName("push_seq_id")
    override var pushSeqId: String? = null,
    @SerializedName("push_source")
    override var pushSource: Int? = null
) : FoodPushProtocol {

    fun getAutoTakeFlag(): Int? = autoTakeEnabled
    fun getTakeDuration(): Long? = takeDuration
    /**
     * This is null when the push carries no delivery summary, and summaryName follows the same
     * rule.
     */
    override val orderId: String?
        get() = deliverySummary?.orderId
    fun getEndTimeText(): String? = takeEndTime
    /**
     * Fixed at 1 for this push class.
     */
    override val pushType: Int
        get() = 1
    override fun getTag(): String = "Food"

    /**
     * Returns null when the push has no incentive list. An empty list is still passed on to
     * OrderUtils.getPositiveTypeIds.
     */
    fun getDriverIncentiveIds(): List<Int>?
        = driverIncentive?.let { OrderUtils.getPositiveTypeIds(it) }

    fun getSummary(): DeliverySummary? = deliverySummary

    /**
     * Sets the arrival time after parsing. The value then flows into toOrderModel and the parcel.
     */
    fun setPushArriveTime(arriveTime: String?) {
        pushArriveTime = arriveTime
    }

    override val takeDurationMillis: Long?
        get() = takeDuration

    override val summaryName: String?
        get() = deliverySummary?.deliveryOrderId

    override val deliverySummaryParcel: Parcelable?
        get() = deliverySummary

    /**
     * Overwrites the parsed value. takeDurationMillis, getTakeDuration, toOrderModel and the
     * parcel all read this same field.
     */
    override fun setTakeDuration(duration: Long) {
        takeDuration = duration
    }

    override fun hasDeliverySummary(): Boolean = deliverySummary != null

    /**
     * The call is always made: any missing link in the summary chain passes null for that
     * argument.
     */
    override fun reportDeliveryInfo() {
        DeliveriesHelper.addOnGoingOrder(
            deliverySummary?.orderId,
            deliverySummary?.store?.location?.latitude,
            deliverySummary?.store?.location?.longitude,
            deliverySummary?.deliveryAddress?.location?.latitude,
            deliverySummary?.deliveryAddress?.location?.longitude
        )
    }

    /**
     * A missing pickup or destination location falls back to an empty DeliveryLocation with blank
     * text and 0.0 coordinates, so the model's locations are never null. An absent order id
     * becomes "". income comes from getDistanceValue, with null turned into "", and surgeFee comes
     * from getDurationValue.
     */
    override fun toOrderModel(): SingleFoodOrder {
        // The pickup entry formats its address as "address, district, city, state", e.g. "5 Oak
        // Rd, North, Metro, A", and takes route 0's distance or 0. The drop-off entry uses the
        // location's address as its name and "district, city, state" as its address. Its distance
        // is route 1's, falling back to deliveryDistance. Only the pickup entry gets
        // pickUpLocation.
        return SingleFoodOrder(
            token = token,
            autoTakeEnabled = autoTakeEnabled,
            takeEndTime = takeEndTime,
            takeDuration = takeDuration,
            pushArriveTime = pushArriveTime,
            originLocation = deliverySummary?.store?.location
                ?: DeliveryLocation(),
            destLocation = deliverySummary?.deliveryAddress?.location
                ?: DeliveryLocation(),
            businessInfo = BusinessInfo(
                serviceType = 1,
                deliveryId = deliverySummary?.deliveryOrderId,
                orderId = deliverySummary?.orderId ?: "",
                storeId = deliverySummary?.storeId,
                assignType = assignType,
                autoTakeEnabled = autoTakeEnabled,
                driverDeliveryOrderId = driverDeliveryOrder?.driverOrderId,
                token = token,
                payToMerchant = deliverySummary?.payToMerchant
            ),
            overallUIInfo = OverallUIInfo(
                income = getDistanceValue().orEmpty(),
                incentivePointList = getDriverIncentiveIds() ?: listOf(),
                labelList = buildOrderLabels(),
                surgeFee = getDurationValue()
            ),
            deliveryUiInfoList = listOf(
                DeliveryUIInfo(
                    name = deliverySummary?.store?.name ?: "",
                    address = deliverySummary?.store?.location?.let {
                        "${it.address}, ${it.district}, ${it.city}, ${it.state}"
                    } ?: "",
                    distance = driverDeliveryOrder?.routes?.getOrNull(0)?.distance ?: 0,
                    routesType = 1,
                    pickUpLocation = deliverySummary?.store?.location,
                    serviceType = 1
                ),
                DeliveryUIInfo(
                    name = deliverySummary?.deliveryAddress?.location?.address ?: "",
                    address = deliverySummary?.deliveryAddress?.location?.let {
                        "${it.district}, ${it.city}, ${it.state}"
                    } ?: "",
                    distance = driverDeliveryOrder?.routes?.getOrNull(1)?.distance
                        ?: deliverySummary?.deliveryDistance,
                    routesType = 2,
                    serviceType = 1
                )
            ),
            assignmentType = assignType,
            pushSeqId = pushSeqId,
            pushSource = pushSource
        )
    }

    /**
     * Returns null when there is no driver order or it is not pending. Otherwise it adds the
     * parsed surge and dynamic surge fees, counting an absent value as 0, so "120" and "30" give
     * "150".
     */
    fun getDurationValue(): String? {
        return driverDeliveryOrder?.let { order ->
            if (order.isPending()) {
                val surge = order.shippingFeeItems?.shippingSurgeFee
                    ?.let { OrderUtils.parseLongOrZero(it) } ?: 0L
                val dynamic = order.shippingFeeItems?.shippingSurgeFeeDynamic
                    ?.let { OrderUtils.parseLongOrZero(it) } ?: 0L
                (surge + dynamic).toString()
            } else {
                null
            }
        }
    }

    /**
     * Picks one fee source in priority order. First comes a pending order's base fee, or "0" if
     * absent. Next is a non-blank totalShippingFee, returned unchanged. Then comes
     * shippingFeeTotal plus the parking fee, and last the summary income plus the parking fee. For
     * example, a non-pending order with a blank totalShippingFee, shippingFeeTotal "500" and
     * parkingFee "20" gives "520".
     */
    fun getDistanceValue(): String? {
        val order = driverDeliveryOrder
        if (order != null && order.isPending()) {
            return order.shippingFeeItems?.shippingBaseFee ?: "0"
        }
        // This is also reached when order is null; the total is then null and the parking-based
        // sums follow.
        val totalShipping = order?.totalShippingFee
        if (!totalShipping.isNullOrBlank()) {
            return totalShipping
        }
        // The parking fee is added only in the last two branches, never to totalShippingFee.
        val parking = OrderUtils.parseLongOrZero(deliverySummary?.parkingFee)
        val shipping = order?.shippingFeeTotal
        return if (!shipping.isNullOrBlank()) {
            (OrderUtils.parseLongOrZero(shipping) + parking).toString()
        } else {
            (OrderUtils.parseLongOrZero(deliverySummary?.income) + parking).toString()
        }
    }

    override fun toString(): String =
        "FoodSingleAssignmentPushProtocol(assignType=$assignType, token=$token, takeDuration=$takeDuration, " +
            "takeEndTime=$takeEndTime, autoTakeEnabled=$autoTakeEnabled, deliverySummary=$deliverySummary, " +
            "driverIncentive=$driverIncentive, pushArriveTime=$pushArriveTime, groupId=$groupId, " +
            "driverDeliveryOrder=$driverDeliveryOrder, isFromOldProtocol=$isFromOldProtocol, " +
            "pushSeqId=$pushSeqId, pushSource=$pushSource)"

    override fun describeContents(): Int = 0

    /**
     * Writes must match the reads in createFromParcel exactly. Adding, removing or reordering a
     * write without the same change there shifts every later read. Strings are written directly
     * because Parcel.writeString accepts null.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Each nullable value is preceded by a 0/1 presence flag
        assignType.let {
            if (it == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                parcel.writeInt(it)
            }
        }
        parcel.writeString(token)
        takeDuration.let {
            if (it == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                parcel.writeLong(it)
            }
        }
        parcel.writeString(takeEndTime)
        autoTakeEnabled.let {
            if (it == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                parcel.writeInt(it)
            }
        }
        deliverySummary.let {
            if (it == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                it.writeToParcel(parcel, flags)
            }
        }
        // The list gets a presence flag, then its size, then each element, so a null list and an
        // empty list stay distinct.
        parcel.writeInt(if (driverIncentive == null) 0 else 1)
        driverIncentive?.let {
            parcel.writeInt(it.size)
            it.forEach { driverIncentive -> driverIncentive.writeToParcel(parcel, flags) }
        }
        parcel.writeString(pushArriveTime)
        parcel.writeString(groupId)
        driverDeliveryOrder.let {
            if (it == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                it.writeToParcel(parcel, flags)
            }
        }
        // This value is non-null, so it is written as a plain 0/1 int with no separate presence
        // flag.
        parcel.writeInt(if (isFromOldProtocol) 1 else 0)
        parcel.writeString(pushSeqId)
        pushSource.let {
            if (it == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                parcel.writeInt(it)
            }
        }
    }

    companion object CREATOR : Parcelable.Creator<FoodSingleAssignmentPush> {
        /**
         * Reads fields in the order writeToParcel wrote them. The positional constructor call
         * below must also follow the declared parameter order, or values land in the wrong fields.
         */
        override fun createFromParcel(parcel: Parcel): FoodSingleAssignmentPush {
            val assignType = if (parcel.readInt() == 0) null else parcel.readInt()
            val token = parcel.readString()
            val takeDuration = if (parcel.readInt() == 0) null else parcel.readLong()
            val takeEndTime = parcel.readString()
            val autoTakeEnabled = if (parcel.readInt() == 0) null else parcel.readInt()
            val deliverySummary =
                if (parcel.readInt() == 0) null else DeliverySummary.CREATOR.createFromParcel(parcel)
            val driverIncentive = if (parcel.readInt() == 0) {
                null
            } else {
                val size = parcel.readInt()
                // size is the writer's list size, so the list is sized exactly and repeat reads
                // that many elements.
                val list = ArrayList<DriverIncentive>(size)
                repeat(size) {
                    list.add(DriverIncentive.CREATOR.createFromParcel(parcel))
                }
                list
            }
            val pushArriveTime = parcel.readString()
            val groupId = parcel.readString()
            val driverDeliveryOrder =
                if (parcel.readInt() == 0) null else DriverDeliveryOrder.CREATOR.createFromParcel(parcel)
            val isFromOldProtocol = parcel.readInt() != 0
            val pushSeqId = parcel.readString()
            // This test uses != 0 where the others use == 0, but both treat 0 as absent.
            val pushSource = if (parcel.readInt() != 0) parcel.readInt() else null
            return FoodSingleAssignmentPush(
                assignType,
                token,
                takeDuration,
                takeEndTime,
                autoTakeEnabled,
                deliverySummary,
                driverIncentive,
                pushArriveTime,
                groupId,
                driverDeliveryOrder,
                isFromOldProtocol,
                pushSeqId,
                pushSource
            )
        }

        /**
         * Returns a null-filled array of the requested size, as the Parcelable.Creator contract
         * expects.
         */
        override fun newArray(size: Int): Array<FoodSingleAssignmentPush?> {
            return arrayOfNulls(size)
        }
    }
}
