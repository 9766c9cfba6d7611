/*
 * Holds one assignment offer pushed to a driver, read from JSON through the SerializedName keys,
 * and turns it into one of three display models: SingleSPXOrder, SingleFoodOrder or MultiOrder.
 * toOrderModel picks the model from how many new and ongoing deliveries the push carries and their
 * service types. Each builder then pulls shared pieces from buildSummary, buildRouteItem,
 * buildPackageItem and the BusinessInfo builders, and all of these read the same constructor
 * fields. Distances come from getRoutes, matched by delivery id and route type. The object is also
 * written to and read from a Parcel by hand, so the write and read sequences must stay in step.
 */
package com.dalveren.foody.driver.order.data

import android.os.Parcel
import android.os.Parcelable
import com.dalveren.android.base.common.safelyToLong
import com.dalveren.foody.driver.order.OrderUtils
import com.dalveren.foody.driver.order.business.DeliveriesHelper
import com.dalveren.foody.driver.order.buildMultiAssignmentLabels
import delivery.DeliveryLocation
import delivery.DeliverySummary
import delivery.DriverIncentive
import delivery.FoodPushProtocol
import com.google.gson.annotations.SerializedName
import app.delivery.model.CommonDeliveryDto
import app.delivery.model.DriverDeliveryOrder
import app.delivery.model.Route as Route2
import app.delivery2.BusinessInfo
import app.delivery2.DeliveryUIInfo
import app.delivery2.MultiOrder
import app.delivery2.OverallUIInfo
import app.delivery2.SingleFoodOrder
import app.delivery2.SingleOrder
import app.delivery2.SingleSPXOrder
import app.delivery2.StackInfo

/**
 * Every field is nullable or has a default, so a payload missing any key still deserializes; each
 * builder below falls back to null, an empty string or a default DeliveryLocation when data is
 * absent.
 */
data class MultiAssignmentPushProtocol(
    @SerializedName("assignment_id") private val assignmentId: String? = null,
    @SerializedName("assign_type") override val assignType: Int? = null,
    @SerializedName("token") private val token: String? = null,
    @SerializedName("take_duration") var takeDuration: Int? = null,
    @SerializedName("take_end_time") override val takeEndTime: String? = null,
    @SerializedName("auto_take_enabled") override val autoTakeEnabled: Int? = null,
    @SerializedName("deliveries") val deliveries: List<CommonDeliveryDto>? = null,
    @SerializedName("ongoing_deliveries") val ongoingDeliveries: List<CommonDeliveryDto>? = null,
    @SerializedName("routes") private val routes: List<Route2>? = null,
    @SerializedName("driver_incentives") private val driverIncentives: List<DriverIncentive>? = null,
    @SerializedName("driver_delivery_order") private val driverDeliveryOrder: DriverDeliveryOrder? = null,

    @SerializedName("push_arrive_time") var pushArriveTime: String? = null,
    @SerializedName("accept_face_verification_task_id") private var faceVerificationTaskID: String? = null,
    @SerializedName("accept_face_verification_task_expire_time") private var faceVerificationExpireTime: String? = null,
    @SerializedName("uniqueKey") var uniqueKey: String = "",
    @SerializedName("push_seq_id") override var pushSeqId: String? = null,
    @SerializedName("push_source") override var pushSource: Int? = null,
) : FoodPushProtocol {

    /**
     * Long.toInt keeps only the low 32 bits, so a value above Int.MAX_VALUE wraps around instead
     * of being clamped.
     */
    override fun setTakeDuration(takeDuration: Long) {
        this.takeDuration = takeDuration.toInt()
    }

    /**
     * Equals the number of new deliveries, with ongoing ones not counted; a null list gives 0.
     */
    override val pushType: Int get() = deliveries?.size ?: 0

    /**
     * Joined with the default ", " separator, so ids "A" and "B" give "A, B". A missing id adds an
     * empty entry, and a null list yields null.
     */
    override val orderId: String? get() = deliveries?.joinToString { it.getDeliveryOrderId().orEmpty() }

    /**
     * Returns uniqueKey, which is "" unless the payload or the parcel sets it.
     */
    override val summaryName: String? get() = uniqueKey

    override fun getTag(): String {
        return "Stack"
    }

    fun getPushTakeEndTime(): String? = takeEndTime

    /**
     * Only the first new delivery is exposed; hasDeliverySummary below applies the same check, so
     * the two always agree.
     */
    override val deliverySummaryParcel: Parcelable?
        get() = deliveries?.getOrNull(0)?.deliveryOrder

    override fun hasDeliverySummary(): Boolean {
        return deliveries?.getOrNull(0)?.deliveryOrder != null
    }

    /**
     * Registers only the new deliveries, not the ongoing ones, passing pickup and drop-off
     * coordinates; any missing coordinate is passed as null.
     */
    override fun reportDeliveryInfo() {
        deliveries?.forEach {
            // When the flag is on for this service type, the pickup point is the store converted
            // by OrderUtils.toOrderDetail; otherwise it is the delivery's own pickUpAddress.
            val pickup = if (OrderUtils.isFlagEnabled(it.serviceType.toString())) {
                it.deliveryOrder?.store?.let { store -> OrderUtils.toOrderDetail(store) }
            } else {
                it.deliveryOrder?.pickUpAddress
            }
            DeliveriesHelper.addOnGoingOrder(
                it.deliveryOrder?.orderId,
                pickup?.location?.latitude,
                pickup?.location?.longitude,
                it.deliveryOrder?.deliveryAddress?.location?.latitude,
                it.deliveryOrder?.deliveryAddress?.location?.longitude
            )
        }
    }

    // A single SPX package gets its own model; stacks and multi-delivery pushes are shown as routes
    override fun toOrderModel(): Parcelable {
        // The order of checks matters: the SPX test runs first, because a single SPX delivery
        // would otherwise fall through to buildPairedAssignment.
        return when {
            isSingleSpxDelivery() -> this.buildSingleAssignment()
            else -> {
                // Goes to the route model when there are two or more new deliveries and no ongoing
                // ones, or when both lists are non-empty. One food delivery, or no new deliveries
                // at all, falls to the paired model, which then builds from a null delivery with
                // default locations.
                if (isMultiDeliveryOnly() || isEmptyAssignment()) {
                    buildRouteAssignment()
                } else {
                    buildPairedAssignment()
                }
            }
        }
    }

    /**
     * For example, 2 new deliveries with an empty ongoing list gives true, while 1 new delivery
     * gives false whatever the ongoing list holds.
     */
    fun isMultiDeliveryOnly(): Boolean {
        return (this.deliveries?.size ?: 0) > 1 &&
                this.ongoingDeliveries.isNullOrEmpty()
    }


    /**
     * True only when both the new and the ongoing lists have at least one entry; a null list on
     * either side gives false.
     */
    fun isEmptyAssignment(): Boolean {
        return deliveries?.isNotEmpty() == true && ongoingDeliveries?.isNotEmpty() == true
    }

    /**
     * The routes nested in driverDeliveryOrder take precedence, even an empty list. The top-level
     * routes are used only when the nested list or driverDeliveryOrder itself is null.
     */
    fun getRoutes(): List<Route2>? = driverDeliveryOrder?.routes ?: routes

    /**
     * A fresh list is built on every read: new deliveries first, then ongoing ones. Mutating it
     * never changes this object, but each call repeats the copy.
     */
    val allDeliveries: MutableList<CommonDeliveryDto>
        get() = mutableListOf<CommonDeliveryDto>().apply {
            deliveries?.let { addAll(it) }
            ongoingDeliveries?.let { addAll(it) }
        }

    /**
     * Builds one UI row per route, in route order. Each route is matched to the first delivery,
     * new or ongoing, whose deliveryOrderId equals the route's deliveryId. The rows then pass
     * through OrderUtils.filterDuplicateOrders, and a null route list gives an empty row list.
     */
    fun buildRouteAssignment() = MultiOrder(
        token = token,
        autoTakeEnabled = autoTakeEnabled,
        takeEndTime = takeEndTime,
        takeDuration = takeDuration?.toLong(),
        pushArriveTime = pushArriveTime,
        orderList = buildDeliveryPackages(),
        overallUIInfo = buildSummary(),
        deliveryUiInfoList = getRoutes()?.mapIndexed { _, route ->
            val delivery = allDeliveries.firstOrNull { it.deliveryOrder?.deliveryOrderId == route.deliveryId }
            // Service type 1 takes the store-based food row, and types 2, 3 and 4 take the package
            // row. A route with no matching delivery, or any other type, gets an empty
            // DeliveryUIInfo.
            when (delivery?.serviceType) {
                1 -> buildRouteItem(delivery.deliveryOrder, route.routeType)
                4, 2, 3 -> buildPackageItem(delivery, route.routeType)
                else -> DeliveryUIInfo()
            }.also {
                // Only rows that do not belong to an ongoing delivery are flagged as stacked, and
                // rows for unmatched routes count as not ongoing.
                if (isEmptyAssignment() && !(delivery != null && ongoingDeliveries?.contains(delivery) == true)) {
                    it.isStack = true
                    // The row counts as a new address unless every delivery shares one pickup and
                    // the row is that pickup (route type 1). For example, two orders from the same
                    // store give false on their pickup row but true on each drop-off row.
                    it.isStackedNewAddress = !(hasSingleDistinctOrder() && route.routeType == 1)
                }
            }
        }?.let { OrderUtils.filterDuplicateOrders(it) }.orEmpty(),
        stackInfo = if (isEmptyAssignment()) StackInfo((ongoingDeliveries?.size ?: 0) + 1) else null,
        assignmentType = assignType,
        faceVerificationTaskId = faceVerificationTaskID,
        faceVerificationExpiredTime = faceVerificationExpireTime?.safelyToLong(),
        pushSeqId = pushSeqId,
        pushSource = pushSource
    )

    /**
     * Deliveries are grouped by storeId when the service-type flag is on, and by pickUpAddress
     * otherwise. Both new and ongoing deliveries count, and an empty set gives size 0 and so
     * false.
     */
    fun hasSingleDistinctOrder() =
        allDeliveries.distinctBy {
            if (OrderUtils.isFlagEnabled(it.serviceType.toString())) {
                it.deliveryOrder?.storeId
            } else {
                it.deliveryOrder?.pickUpAddress
            }
        }.size == 1

    /**
     * Requires exactly one new delivery and a null or empty ongoing list.
     */
    fun isSingleDelivery() =
        this.deliveries?.size == 1 &&
        this.ongoingDeliveries.isNullOrEmpty()

    fun isSingleSpxDelivery(): Boolean {
        if (!isSingleDelivery()) return false
        val delivery = deliveries?.getOrNull(0) ?: return false
        // Service type 1 is excluded here, so a single food delivery is handled by
        // buildPairedAssignment.
        return delivery.serviceType in listOf(3, 2, 4)
    }

    /**
     * Uses only the first new delivery. Origin is the store location, and the two rows are its
     * pickup (1) and drop-off (2), each with a distance looked up from getRoutes.
     */
    fun buildPairedAssignment(): SingleFoodOrder {
        val delivery = deliveries?.getOrNull(0)?.deliveryOrder
        return SingleFoodOrder(
            token = token,
            autoTakeEnabled = autoTakeEnabled,
            takeEndTime = takeEndTime,
            takeDuration = takeDuration?.toLong(),
            pushArriveTime = pushArriveTime,
            originLocation = delivery?.store?.location ?: DeliveryLocation(),
            destLocation = delivery?.deliveryAddress?.location ?: DeliveryLocation(),
            businessInfo = buildDeliveryItem(delivery),
            overallUIInfo = buildSummary(),
            deliveryUiInfoList = listOf(
                buildRouteItem(delivery, 1),
                buildRouteItem(delivery, 2)
            ),
            assignmentType = assignType,
            faceVerificationTaskId = faceVerificationTaskID,
            faceVerificationExpiredTime = faceVerificationExpireTime?.safelyToLong(),
            pushSeqId = pushSeqId,
            pushSource = pushSource
        )
    }

    /**
     * Same shape as buildPairedAssignment, but the origin comes from pickUpAddress and not the
     * store, and the rows and business info use the package builders.
     */
    fun buildSingleAssignment(): SingleSPXOrder {
        val delivery = deliveries?.firstOrNull()
        return SingleSPXOrder(
            token = token,
            autoTakeEnabled = autoTakeEnabled,
            takeEndTime = takeEndTime,
            takeDuration = takeDuration?.toLong(),
            pushArriveTime = pushArriveTime,
            originLocation = delivery?.deliveryOrder?.pickUpAddress?.location ?: DeliveryLocation(),
            destLocation = delivery?.deliveryOrder?.deliveryAddress?.location ?: DeliveryLocation(),
            businessInfo = buildExpressItem(delivery),
            overallUIInfo = buildSummary(),
            deliveryUiInfoList = listOf(
                buildPackageItem(delivery, 1),
                buildPackageItem(delivery, 2)
            ),
            assignmentType = assignType,
            faceVerificationTaskId = faceVerificationTaskID,
            faceVerificationExpiredTime = faceVerificationExpireTime?.safelyToLong(),
            pushSeqId = pushSeqId,
            pushSource = pushSource
        )
    }

    /**
     * Service type is fixed at 1. driverDeliveryOrderId stays nullable here, whereas
     * buildExpressItem turns it into an empty string.
     */
    fun buildDeliveryItem(delivery: DeliverySummary?) = BusinessInfo(
        serviceType = 1,
        deliveryId = delivery?.deliveryOrderId,
        orderId = delivery?.orderId.orEmpty(),
        storeId = delivery?.storeId,
        assignType = assignType,
        autoTakeEnabled = autoTakeEnabled,
        driverDeliveryOrderId = driverDeliveryOrder?.driverOrderId,
        token = token,
        assignmentId = assignmentId,
        payToMerchant = delivery?.payToMerchant
    )

    /**
     * The service type comes from the delivery itself, and the business info carries its package
     * list instead of a store id or assign type.
     */
    fun buildExpressItem(express: CommonDeliveryDto?) = BusinessInfo(
        serviceType = express?.serviceType,
        deliveryId = express?.deliveryOrder?.deliveryOrderId,
        orderId = express?.getDeliveryOrderId().orEmpty(),
        autoTakeEnabled = autoTakeEnabled,
        driverDeliveryOrderId = driverDeliveryOrder?.driverOrderId.orEmpty(),
        token = token,
        assignmentId = assignmentId,
        deliveryPackage = express?.deliveryOrder?.deliveryPackages,
        payToMerchant = express?.deliveryOrder?.payToMerchant
    )

    /**
     * income takes the fee string from getTotalDuration, and surgeFee takes the surge sum from
     * getTotalDistance.
     */
    fun buildSummary() = OverallUIInfo(
        income = getTotalDuration(),
        incentivePointList = getDriverIncentiveTypes(),
        labelList = buildMultiAssignmentLabels(),
        surgeFee = getTotalDistance()
    )

    /**
     * Route type 1 shows the store name and its full address. Route type 2 shows the drop-off
     * street as the name and district, city and state as the address. Any other type gives an
     * empty row.
     */
    fun buildRouteItem(delivery: DeliverySummary?, routeType: Int?): DeliveryUIInfo {
        return when (routeType) {
            1 -> {
                val location = delivery?.store?.location
                DeliveryUIInfo(
                    name = delivery?.store?.name.orEmpty(),
                    address = location?.run { "$address, $district, $city, $state" }.orEmpty(),
                    distance = getRoutes()?.firstOrNull {
                        it.deliveryId == delivery?.deliveryOrderId && it.routeType == routeType
                    }?.distance,
                    routesType = 1,
                    serviceType = 1,
                    pickUpLocation = location
                )
            }

            2 -> {
                DeliveryUIInfo(
                    name = delivery?.deliveryAddress?.location?.address.orEmpty(),
                    address = delivery?.deliveryAddress?.location?.run {
                        "$district, $city, $state"
                    }.orEmpty(),
                    distance = getRoutes()?.firstOrNull {
                        it.deliveryId == delivery?.deliveryOrderId && it.routeType == routeType
                    }?.distance,
                    routesType = 2,
                    serviceType = 1
                )
            }

            else -> DeliveryUIInfo()
        }
    }

    /**
     * Both sides use the location's street address as the name, from the pickup address for type 1
     * and the drop-off address for type 2. The row passes the delivery's own service type through.
     */
    fun buildPackageItem(delivery: CommonDeliveryDto?, routeType: Int?): DeliveryUIInfo {
        return when (routeType) {
            1 -> {
                val location = delivery?.deliveryOrder?.pickUpAddress?.location
                DeliveryUIInfo(
                    name = location?.address.orEmpty(),
                    address = location?.run { "$district, $city, $state" }.orEmpty(),
                    distance = getRoutes()?.firstOrNull {
                        it.deliveryId == delivery?.deliveryOrder?.deliveryOrderId && it.routeType == routeType
                    }?.distance,
                    routesType = 1,
                    serviceType = delivery?.serviceType,
                    pickUpLocation = location

                )
            }

            2 -> {
                val location = delivery?.deliveryOrder?.deliveryAddress?.location
                DeliveryUIInfo(
                    name = location?.address.orEmpty(),
                    address = location?.run { "$district, $city, $state" }.orEmpty(),
                    distance = getRoutes()?.firstOrNull {
                        it.deliveryId == delivery?.deliveryOrder?.deliveryOrderId && it.routeType == routeType
                    }?.distance,
                    routesType = 2,
                    serviceType = delivery?.serviceType
                )
            }

            else -> DeliveryUIInfo()
        }
    }

    /**
     * Covers only the new deliveries, in order. Food orders start from the store and package
     * orders from pickUpAddress, unknown service types give an empty SingleOrder, and a null list
     * gives an empty list.
     */
    fun buildDeliveryPackages(): List<SingleOrder> {
        return deliveries?.map { delivery ->
            when (delivery.serviceType) {
                1 -> SingleOrder(
                    originLocation = delivery.deliveryOrder?.store?.location ?: DeliveryLocation(),
                    destLocation = delivery.deliveryOrder?.deliveryAddress?.location ?: DeliveryLocation(),
                    businessInfo = buildDeliveryItem(delivery.deliveryOrder),
                )

                4, 2, 3 -> SingleOrder(
                    originLocation = delivery.deliveryOrder?.pickUpAddress?.location ?: DeliveryLocation(),
                    destLocation = delivery.deliveryOrder?.deliveryAddress?.location ?: DeliveryLocation(),
                    businessInfo = buildExpressItem(delivery),
                )

                else -> SingleOrder()
            }
        }.orEmpty().toMutableList()
    }

    /**
     * Passes takeDuration through as a Long with no unit conversion.
     */
    override val takeDurationMillis: Long? get() = takeDuration?.toLong()

    /**
     * A null incentive list gives an empty list, without calling OrderUtils.
     */
    fun getDriverIncentiveTypes(): List<Int> =
        driverIncentives?.let { OrderUtils.getPositiveTypeIds(it) }.orEmpty()

    /**
     * Non-null only for a pending driver order. It adds the fixed and dynamic surge fees, each
     * parsed with parseLongOrZero, so "300" and "150" give "450" and a missing fee counts as 0.
     */
    fun getTotalDistance(): String? {
        return driverDeliveryOrder?.takeIf {
            it.isPending()
        }?.let { order ->
            ((order.shippingFeeItems?.shippingSurgeFee?.let { OrderUtils.parseLongOrZero(it) }
                ?: 0L) + (order.shippingFeeItems?.shippingSurgeFeeDynamic?.let { OrderUtils.parseLongOrZero(it) } ?: 0L)).toString()
        }
    }

    // Pending orders show the base fee; otherwise the total shipping fee, or the summed fees plus parking
    fun getTotalDuration(): String {
        // A pending order always stops here: it returns the base-fee string unparsed, or "0" when
        // that is missing.
        return driverDeliveryOrder?.takeIf {
            it.isPending()
        }?.let { order ->
            order.shippingFeeItems?.shippingBaseFee ?: "0"
        } ?: driverDeliveryOrder?.totalShippingFee?.takeIf { it.isNotBlank() }
        ?: run {
            // Parking fees are summed over both new and ongoing deliveries, but the income
            // fallback below sums income only over new deliveries. For example, incomes "1000" and
            // "2000" plus one parking fee of "50" give "3050".
            val parking = allDeliveries.sumOf { OrderUtils.parseLongOrZero(it.deliveryOrder?.parkingFee) }
            driverDeliveryOrder?.shippingFeeTotal?.takeIf { it.isNotBlank() }?.let { total ->
                OrderUtils.parseLongOrZero(total) + parking
            } ?: ((deliveries?.sumOf { OrderUtils.parseLongOrZero(it.deliveryOrder?.income) }
                ?: 0L) + parking)
        }.toString()
    }

    // Parcelled by hand: the parcelize compiler plugin is not part of the build. Fields are written
    // in declaration order and read back in the same order.
    override fun describeContents(): Int = 0

    /**
     * writeValue stores a type tag, so a null Int reads back as null. writeTypedList of a null
     * list reads back as null from createTypedArrayList.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(assignmentId)
        parcel.writeValue(assignType)
        parcel.writeString(token)
        parcel.writeValue(takeDuration)
        parcel.writeString(takeEndTime)
        parcel.writeValue(autoTakeEnabled)
        parcel.writeTypedList(deliveries)
        parcel.writeTypedList(ongoingDeliveries)
        parcel.writeTypedList(routes)
        parcel.writeTypedList(driverIncentives)
        parcel.writeParcelable(driverDeliveryOrder, flags)
        parcel.writeString(pushArriveTime)
        parcel.writeString(faceVerificationTaskID)
        parcel.writeString(faceVerificationExpireTime)
        parcel.writeString(uniqueKey)
        parcel.writeString(pushSeqId)
        parcel.writeValue(pushSource)
    }

    /**
     * Naming the companion CREATOR makes Kotlin emit the static CREATOR field that Android's
     * Parcel machinery looks up.
     */
    companion object CREATOR : Parcelable.Creator<MultiAssignmentPushProtocol> {
        override fun createFromParcel(parcel: Parcel): MultiAssignmentPushProtocol {
            // This class's loader is passed to readValue for the boxed Int fields, while
            // driverDeliveryOrder is read with its own class's loader.
            val loader = MultiAssignmentPushProtocol::class.java.classLoader
            return MultiAssignmentPushProtocol(
                assignmentId = parcel.readString(),
                assignType = parcel.readValue(loader) as Int?,
                token = parcel.readString(),
                takeDuration = parcel.readValue(loader) as Int?,
                takeEndTime = parcel.readString(),
                autoTakeEnabled = parcel.readValue(loader) as Int?,
                deliveries = parcel.createTypedArrayList(CommonDeliveryDto.CREATOR),
                ongoingDeliveries = parcel.createTypedArrayList(CommonDeliveryDto.CREATOR),
                routes = parcel.createTypedArrayList(Route2.CREATOR),
                driverIncentives = parcel.createTypedArrayList(DriverIncentive.CREATOR),
                driverDeliveryOrder = parcel.readParcelable(DriverDeliveryOrder::class.java.classLoader),
                pushArriveTime = parcel.readString(),
                faceVerificationTaskID = parcel.readString(),
                faceVerificationExpireTime = parcel.readString(),
                uniqueKey = parcel.readString().orEmpty(),
                pushSeqId = parcel.readString(),
                pushSource = parcel.readValue(loader) as Int?,
            )
        }

        /**
         * Returns an array of nulls of the requested size for Android to fill.
         */
        override fun newArray(size: Int) = arrayOfNulls<MultiAssignmentPushProtocol>(size)
    }
}
