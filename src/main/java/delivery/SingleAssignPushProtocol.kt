/*
 * Holds a Gson-mapped push payload for one assigned delivery, carries it between Android
 * components as a Parcelable, and turns it into a SingleSPXOrder for the order flow. JSON fills
 * the constructor properties. writeToParcel and the Parcel constructor must keep exactly the same
 * field order. toOrderModel reads only the first delivery package, plus express, assignment and
 * driverDeliverOrder. It reuses getOrderCode, getTotalDuration and getIncentiveCodes to build the
 * UI info. reportDeliveryInfo reads the same first-package coordinates and hands them to
 * DeliveriesHelper.
 */
package delivery

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.dalveren.foody.driver.order.OrderUtils
import com.dalveren.foody.driver.order.buildServiceLabels
import com.dalveren.foody.driver.order.business.DeliveriesHelper
import app.delivery.model.DriverDeliveryOrder
import app.delivery.model.ExpressDeliveryPackage
import app.delivery2.BusinessInfo
import app.delivery2.DeliveryUIInfo
import app.delivery2.OverallUIInfo
import app.delivery2.SingleSPXOrder

/**
 * Every property is nullable with a null default, so a payload that omits any key still maps;
 * callers must handle null on each field.
 */
data class SingleAssignPushProtocol(@field:SerializedName(value = "token")
                               var token: String? = null,
                               @field:SerializedName(value = "take_duration")
                               var takeDuration: Int? = null,
                               @field:SerializedName(value = "take_end_time")
                               override var takeEndTime: String? = null,
                               @field:SerializedName(value = "express")
                               var express: Express? = null,
                               @field:SerializedName(value = "delivery_packages")
                               var deliveryPackages: List<ExpressDeliveryPackage>? = null,
                               @field:SerializedName(value = "driver_incentive")
                               var driverIncentive: List<DriverIncentive>? = null,
                               @field:SerializedName(value = "auto_take_enabled")
                               override var autoTakeEnabled: Int? = null,
                               @field:SerializedName(value = "push_arrive_time")
                               var pushArriveTime: String? = null,
                               @field:SerializedName(value = "assignment")
                               var assignment: Assignment? = null,
                               @field:SerializedName(value = "pickup_distance")
                               var pickupDistance: Int? = null,
                               @field:SerializedName(value = "assign_type")
                               override var assignType: Int? = null,
                               @field:SerializedName(value = "driver_delivery_order")
                               var driverDeliverOrder: DriverDeliveryOrder? = null,
                               @field:SerializedName(value = "push_seq_id")
                               override var pushSeqId: String? = null,
                               @field:SerializedName(value = "push_source")
                               override var pushSource: Int? = null) : Parcelable, FoodPushProtocol {

    // Nullable values are preceded by a presence flag (0 = null, 1 = present)
    constructor(parcel: Parcel) : this(
            parcel.readString(),
            if (parcel.readInt() == 0) null else parcel.readInt(),
            parcel.readString(),
            if (parcel.readInt() == 0) null else Express.CREATOR.createFromParcel(parcel),
            if (parcel.readInt() == 0) null else List(parcel.readInt()) { ExpressDeliveryPackage.CREATOR.createFromParcel(parcel) },
            if (parcel.readInt() == 0) null else List(parcel.readInt()) { DriverIncentive.CREATOR.createFromParcel(parcel) },
            if (parcel.readInt() == 0) null else parcel.readInt(),
            parcel.readString(),
            if (parcel.readInt() == 0) null else Assignment.CREATOR.createFromParcel(parcel),
            if (parcel.readInt() == 0) null else parcel.readInt(),
            if (parcel.readInt() == 0) null else parcel.readInt(),
            if (parcel.readInt() == 0) null else DriverDeliveryOrder.CREATOR.createFromParcel(parcel),
            parcel.readString(),
            if (parcel.readInt() == 0) null else parcel.readInt()) {
    }

    // Null when express is absent, so the order id depends on the express object being present.
    override val orderId: String? get() = express?.orderId

    fun getAutoTakeEnabled2() = autoTakeEnabled

    fun getTakeEndTime3() = takeEndTime

    // Widens the stored Int to Long without any scaling.
    override val takeDurationMillis: Long? get() = takeDuration?.toLong()

    override fun setTakeDuration(takeDuration: Long) {
        // Kotlin's toInt keeps only the low 32 bits, so a Long outside Int range wraps instead of
        // failing.
        this.takeDuration = takeDuration.toInt()
    }

    // Null when driverIncentive is null; otherwise OrderUtils.getPositiveTypeIds picks the ids
    // from the list.
    fun getIncentiveCodes() = driverIncentive?.let { OrderUtils.getPositiveTypeIds(it) }

    override fun getTag(): String {
        return "SPX"
    }

    // Returns a value only for a pending driver order; a null or non-pending order gives null.
    fun getTotalDuration(): String? {
        if (driverDeliverOrder?.isPending() == true) {
            // A missing fee counts as 0L, as does any string that parseLongOrZero cannot read.
            val shippingSurgeFee = driverDeliverOrder?.shippingFeeItems?.shippingSurgeFee?.let { OrderUtils.parseLongOrZero(it) } ?: 0L
            val shippingSurgeFeeDynamic = driverDeliverOrder?.shippingFeeItems?.shippingSurgeFeeDynamic?.let { OrderUtils.parseLongOrZero(it) }
                    ?: 0L
            // For example, surge "12" with dynamic surge null gives 12 + 0 = "12".
            return (shippingSurgeFee + shippingSurgeFeeDynamic).toString()

        }
        return null
    }

    override val summaryName: String? get() = express?.id

    // A pending order shows the base fee, or "0" when absent; any other case, including a null
    // driverDeliverOrder, shows totalShippingFee, or "".
    fun getOrderCode(): String {
        if (driverDeliverOrder?.isPending() == true) {
            return driverDeliverOrder?.shippingFeeItems?.shippingBaseFee ?: "0"
        } else {
            return driverDeliverOrder?.totalShippingFee ?: ""
        }
    }

    // True exactly when express is present, whatever deliverySummaryParcel returns.
    override fun hasDeliverySummary(): Boolean {
        return express != null
    }


    override val deliverySummaryParcel: Parcelable?
        get() = null

    fun getAssignMode(): Int {
        return 1
    }

    override val pushType: Int
        get() = 3

    override fun reportDeliveryInfo() {
        // Only the first package is read; extra packages are ignored, and an empty or null list
        // gives null coordinates.
        val spxPackage = deliveryPackages?.firstOrNull()?.spxPackage
        val pickupAddress = spxPackage?.pickupAddress?.location
        val deliveryAddress = spxPackage?.deliveryAddress?.location
        // All five arguments may be null, since each comes from an optional chain.
        DeliveriesHelper.addOnGoingOrder(express?.orderId, pickupAddress?.latitude, pickupAddress?.longitude, deliveryAddress?.latitude, deliveryAddress?.longitude)

    }

    override fun toOrderModel(): SingleSPXOrder {
        val spxPackage = deliveryPackages?.firstOrNull()?.spxPackage
        val pickupAddress = spxPackage?.pickupAddress?.location
        val deliveryAddress = spxPackage?.deliveryAddress?.location
        // A default DeliveryLocation replaces a missing address, so SingleSPXOrder always receives
        // a location object for origin and destination.
        val originLocation = pickupAddress ?: DeliveryLocation()
        val destinationLocation = deliveryAddress ?: DeliveryLocation()
        val packageDetail = DeliveryPackage(spxPackage?.length, spxPackage?.width, spxPackage?.height, spxPackage?.weight, packageType = spxPackage?.packageType)
        // A missing order id or driver order id becomes "" rather than null.
        val businessInfo = BusinessInfo(express?.serviceType, assignmentId = assignment?.id, orderId = express?.orderId
                ?: "", assignType = assignType, autoTakeEnabled = autoTakeEnabled, driverDeliveryOrderId = driverDeliverOrder?.driverOrderId
                ?: "", token = token, deliveryPackage = packageDetail)
        // A null incentive list becomes empty so OverallUIInfo always gets a list; surgeFee is the
        // pending-only sum from getTotalDuration.
        val overallUIInfo = OverallUIInfo(getOrderCode(), incentivePointList = getIncentiveCodes() ?: emptyList(), labelList = buildServiceLabels(), surgeFee = getTotalDuration())
        // Builds two entries with sequence 1 for pickup and 2 for delivery. Pickup uses the
        // push-level pickupDistance and delivery uses the package's deliveryDistance. Only pickup
        // passes its location object. The area line joins district, city and state, so "A", "B",
        // "C" gives "A, B, C". A null part prints as "null" inside the string.
        val deliveryUIInfo = listOf(DeliveryUIInfo(pickupAddress?.address ?: "", pickupAddress?.let { "${it.district}, ${it.city}, ${it.state}" } ?: "", pickupDistance, 1, pickupAddress, serviceType = express?.serviceType),
                DeliveryUIInfo(deliveryAddress?.address ?: "", deliveryAddress?.let { "${it.district}, ${it.city}, ${it.state}" } ?: "", spxPackage?.deliveryDistance, 2, serviceType = express?.serviceType))
        // takeDuration is widened to Long here, matching takeDurationMillis.
        return SingleSPXOrder(token, autoTakeEnabled, takeEndTime, takeDuration?.toLong(), pushArriveTime, originLocation, destinationLocation, businessInfo, overallUIInfo, deliveryUIInfo, assignType)
    }


    override fun describeContents(): Int {
        return 0
    }

    // The write order must match the Parcel constructor field for field. Strings go through
    // writeString directly. Every other nullable value is first written as a flag, 0 for null or 1
    // for present. Lists write flag, size, then each element, so a list of 2 packages writes 1, 2,
    // then two package bodies. Adding or moving a field means changing both sides in the same
    // position, or every later read is shifted.
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(token)
        takeDuration?.let { dest.writeInt(1); dest.writeInt(it) } ?: dest.writeInt(0)
        dest.writeString(takeEndTime)
        express?.let { dest.writeInt(1); it.writeToParcel(dest, flags) } ?: dest.writeInt(0)
        deliveryPackages?.let {
            dest.writeInt(1)
            dest.writeInt(it.size)
            for (item in it) {
                item.writeToParcel(dest, flags)
            }
        } ?: dest.writeInt(0)
        driverIncentive?.let {
            dest.writeInt(1)
            dest.writeInt(it.size)
            for (item in it) {
                item.writeToParcel(dest, flags)
            }
        } ?: dest.writeInt(0)
        autoTakeEnabled?.let { dest.writeInt(1); dest.writeInt(it) } ?: dest.writeInt(0)
        dest.writeString(pushArriveTime)
        assignment?.let { dest.writeInt(1); it.writeToParcel(dest, flags) } ?: dest.writeInt(0)
        pickupDistance?.let { dest.writeInt(1); dest.writeInt(it) } ?: dest.writeInt(0)
        assignType?.let { dest.writeInt(1); dest.writeInt(it) } ?: dest.writeInt(0)
        driverDeliverOrder?.let { dest.writeInt(1); it.writeToParcel(dest, flags) } ?: dest.writeInt(0)
        dest.writeString(pushSeqId)
        pushSource?.let { dest.writeInt(1); dest.writeInt(it) } ?: dest.writeInt(0)
    }

    // The companion is named CREATOR because Android finds a Parcelable's creator through a static
    // field with that name.
    companion object CREATOR : Parcelable.Creator<SingleAssignPushProtocol> {
        override fun createFromParcel(parcel: Parcel): SingleAssignPushProtocol {
            return SingleAssignPushProtocol(parcel)
        }

        /**
         * Returns an all-null array of the requested size, as Parcelable.Creator requires.
         */
        override fun newArray(size: Int): Array<SingleAssignPushProtocol?> {
            return arrayOfNulls(size)
        }
    }

}
