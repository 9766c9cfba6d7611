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

/**
 * View model for a single food order. Every getter reads from orderInfo.
 */
internal class FoodSingleAssignViewModel : AbsAssignOrderViewModel<SingleFoodOrder>() {

    companion object {
        private const val TAG = "order.AssignOrderViewModel"
    }

    override fun getSourceType(): Int? = orderInfo.assignmentType

    override fun getTakeType(): Int? = orderInfo.autoTakeable

    /**
     * A single order has one business entry, so this list always has exactly one element.
     */
    override fun getOrderItems(): List<BusinessInfo> = listOf(orderInfo.businessInfo)

    override fun getOrderSummary(): OverallUIInfo = orderInfo.overallUIInfo

    /**
     * The stored arrive time is converted to a Long here, and null stays null.
     */
    override fun getPushArriveTime(): Long? = orderInfo.pushArriveTime?.safelyToLong()

    override fun getTraceId(): String? = orderInfo.pushSeqId

    override fun getTakeDuration(): Long? = orderInfo.takeDuration

    override fun getTakeEndTime(): String? = orderInfo.takeEndTime


    override fun onPopupShown() {
        super.onPopupShown()
        // After the base handling, the shown pop is reported with the push source and pushSeqId.
        // getTraceId returns the same pushSeqId.
        PushActionLogReporter.instance.onPopShown(
            orderInfo.pushSource,
            orderInfo.pushSeqId
        )
    }

    override fun getTrackInfo(): JsonObject? {
        val trackInfo = OrderTrackInfo(
            countDown = leftSeconds,
            orderId = orderInfo.businessInfo.deliveryId ?: "",
            businessType = OrderUtils.getServiceTypeName(1),
        )
        return trackInfo.toJsonElement()
    }

    override fun onTakeOrderSuccess(deliveryId: String?, activity: ActivityBase) {
        // A null, empty or blank id does nothing and the popup stays open. For example, "  " is
        // ignored.
        if (!deliveryId.isNullOrEmpty() && deliveryId.isNotBlank()) {
            if (FaceConfigHolder.instance.resumeCondition.hasResume) {
                // The ongoing page opens only when the face config reports a resume.
                ChatUtils.gotoOngoingPage(deliveryId, null, orderInfo.businessInfo.serviceType)
            }
            ECLogger.d(TAG) { "take food order success refresh Deliveries" }
            refreshDeliveries(orderInfo)
            // The pop is notified with -1 before the activity finishes.
            ErrorHandler.notifyEvent(activity.pop, -1)
            activity.finish()
        }
    }

    /**
     * The order is registered as ongoing under businessInfo.orderId, not under the id passed to
     * onTakeOrderSuccess. Origin gives the start coordinates and destination gives the end.
     */
    fun refreshDeliveries(singleOrder: SingleFoodOrder) {
        DeliveriesHelper.addOnGoingOrder(
            deliveryId = singleOrder.businessInfo.orderId,
            startLatitude = singleOrder.originLocation.latitude,
            startLongitude = singleOrder.originLocation.longitude,
            endLatitude = singleOrder.destLocation.latitude,
            endLongitude = singleOrder.destLocation.longitude
        )
    }
}
