/*
 * Adapts a SingleFoodOrder to the base assignment view model: each overridden property reads one
 * field of orderInfo, and the popup-shown hook adds a push log report. On acceptance it opens the
 * ongoing page when enabled, records the order as ongoing, notifies the popup and closes the
 * activity.
 */
package com.dalveren.foody.driver.order.assiged

import com.dalveren.android.base.common.safelyToLong
import com.dalveren.foody.driver.im.utils.ChatUtils
import com.dalveren.foody.driver.order.OrderUtils
import com.dalveren.foody.driver.order.business.DeliveriesHelper
import com.dalveren.foody.driver.tracker.actionlog.push.PushActionLogReporter
import com.dalveren.foody.driver.tracker.order.OrderTrackInfo
import app.slc.events.FaceConfigHolder
import app.delivery2.BusinessInfo
import app.delivery2.OverallUIInfo
import app.delivery2.SingleFoodOrder
import app.error.ErrorHandler
import com.google.gson.JsonObject
import app.json.toJsonElement
import app.lifecycle5.ActivityBase
import logging.GLog as ECLogger

internal class FoodSingleAssignViewModel : AbsAssignOrderViewModel<SingleFoodOrder>() {

    companion object {
        private const val TAG = "order.AssignOrderViewModel"
    }

    override val sourceType: Int? get() = orderInfo.assignmentType

    override val takeType: Int? get() = orderInfo.autoTakeEnabled

    /**
     * A single order always yields a one-element list holding its business info.
     */
    override val orderItems: List<BusinessInfo> get() = listOf(orderInfo.businessInfo)

    override val orderSummary: OverallUIInfo get() = orderInfo.overallUIInfo

    override val pushArriveTime: Long? get() = orderInfo.pushArriveTime?.safelyToLong()

    override val traceId: String? get() = orderInfo.pushSeqId

    override val takeDuration: Long? get() = orderInfo.takeDuration

    override val takeEndTime: String? get() = orderInfo.takeEndTime


    override fun onPopupShown() {
        super.onPopupShown()
        // Runs after the base handling and reports the push source and sequence id for this popup.
        PushActionLogReporter.instance.onPopShown(
            orderInfo.pushSource,
            orderInfo.pushSeqId
        )
    }

    override fun trackParams(): JsonObject? {
        val trackInfo = OrderTrackInfo(
            countdown_timer = leftSeconds,
            delivery_id = orderInfo.businessInfo.deliveryId ?: "",
            service_type = OrderUtils.getServiceTypeName(1),
        )
        return trackInfo.toJsonElement()
    }

    override fun acceptOrder(deliveryId: String?, activity: ActivityBase) {
        // Null, empty or blank ids, such as "   ", are ignored, which leaves the popup open.
        if (!deliveryId.isNullOrEmpty() && deliveryId.isNotBlank()) {
            if (FaceConfigHolder.instance.resumeCondition.hasResume) {
                ChatUtils.gotoOngoingPage(deliveryId, null, orderInfo.businessInfo.serviceType)
            }
            ECLogger.d(TAG) { "take food order success refresh Deliveries" }
            refreshDeliveries(orderInfo)
            // The order is recorded before the popup is notified with -1 and the activity is
            // closed, while the dismiss path in the pop view uses -2.
            ErrorHandler.notifyEvent(activity.pop, -1)
            activity.finish()
        }
    }

    fun refreshDeliveries(singleOrder: SingleFoodOrder) {
        // Records the order with its origin and destination as latitude/longitude pairs.
        DeliveriesHelper.addOnGoingOrder(
            orderId = singleOrder.businessInfo.orderId,
            originLat = singleOrder.originLocation.latitude,
            originLon = singleOrder.originLocation.longitude,
            destLat = singleOrder.destLocation.latitude,
            destLon = singleOrder.destLocation.longitude
        )
    }
}
