/*
 * Backs the popup for a single SPX order, mapping the inherited `orderInfo` onto the base class's
 * properties and tracking payload. Accepting follows a fixed order: reject a blank id, optionally
 * open the ongoing page, register the order as ongoing, notify the error handler and finish the
 * activity. Unlike the grouped variant, it reads business info and both locations without null
 * checks.
 */
package com.dalveren.foody.driver.order.assiged

import app.lifecycle5.ActivityBase
import com.dalveren.android.base.common.safelyToLong
import com.dalveren.foody.driver.im.utils.ChatUtils
import com.dalveren.foody.driver.order.OrderUtils
import com.dalveren.foody.driver.order.business.DeliveriesHelper
import com.dalveren.foody.driver.tracker.actionlog.push.PushActionLogReporter
import com.dalveren.foody.driver.tracker.order.OrderTrackInfo
import app.slc.events.FaceConfigHolder
import app.delivery2.BusinessInfo
import app.delivery2.OverallUIInfo
import app.delivery2.SingleSPXOrder
import app.error.ErrorHandler
import com.google.gson.JsonObject
import app.logging2.LogManager
import app.json.toJsonElement

class SPXSingleAssignOrderViewModel : AbsAssignOrderViewModel<SingleSPXOrder>() {

    override val sourceType: Int?
        get() = orderInfo.assignmentType

    override val takeType: Int?
        get() = orderInfo.autoTakeEnabled

    /**
     * There is always exactly one entry, the order's own business info.
     */
    override val orderItems: List<BusinessInfo>
        get() = listOf(orderInfo.businessInfo)

    override val orderSummary: OverallUIInfo
        get() = orderInfo.overallUIInfo

    override val pushArriveTime: Long?
        get() = orderInfo.pushArriveTime?.safelyToLong()

    override val traceId: String?
        get() = orderInfo.pushSeqId

    override val takeDuration: Long?
        get() = orderInfo.takeDuration

    override val takeEndTime: String?
        get() = orderInfo.takeEndTime

    /**
     * The payload holds `leftSeconds`, the delivery id (an empty string when it is missing) and
     * the service type name.
     */
    override fun trackParams(): JsonObject? {
        val deliveryId = orderInfo.businessInfo.deliveryId ?: ""
        return OrderTrackInfo(
            leftSeconds,
            deliveryId,
            OrderUtils.getServiceTypeName(orderInfo.businessInfo.serviceType)
        ).toJsonElement()
    }

    /**
     * The base behavior runs before the shown popup is reported with the push source and sequence
     * id.
     */
    override fun onPopupShown() {
        super.onPopupShown()
        PushActionLogReporter.instance.onPopShown(orderInfo.pushSource, orderInfo.pushSeqId)
    }

    override fun acceptOrder(driverDeliveryOrderId: String?, activity: ActivityBase) {
        LogManager.logDebug(TAG) { "onTakeOrderSuccess >>> driverDeliveryOrderId is $driverDeliveryOrderId" }
        // A null or blank id returns before navigation, registration or finishing.
        if (driverDeliveryOrderId.isNullOrBlank()) return
        // Under the resume condition, the ongoing page opens for this id with the order's own
        // service type.
        if (FaceConfigHolder.resumeCondition.hasResume) {
            ChatUtils.gotoOngoingPage(
                driverDeliveryOrderId,
                null,
                orderInfo.businessInfo.serviceType
            )
        }
        LogManager.logDebug(TAG) { "take spx order success refresh Deliveries" }
        // Registration happens before notification and finish, so the order is already tracked
        // when the activity closes.
        handleSingleOrder(orderInfo)
        ErrorHandler.notifyEvent(activity.pop, -1, null)
        activity.finish()
    }

    /**
     * The locations are read directly, so latitude and longitude come straight from the order's
     * origin and destination.
     */
    fun handleSingleOrder(singleOrder: SingleSPXOrder) {
        DeliveriesHelper.addOnGoingOrder(
            singleOrder.businessInfo.orderId,
            singleOrder.originLocation.latitude,
            singleOrder.originLocation.longitude,
            singleOrder.destLocation.latitude,
            singleOrder.destLocation.longitude
        )
    }

    companion object {
        private const val TAG = "order.SPXAssignOrderViewModel"
    }
}
