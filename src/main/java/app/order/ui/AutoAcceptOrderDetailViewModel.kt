/*
 * Supplies the single-order auto-accept detail screen with its order-specific values, each read
 * from the orderInfo held by the abstract base view model. Getters give the base its trace id,
 * title, report items and page layout. onPopupSuccess adds a push log once the pop has shown, and
 * finishAction may queue a face verification task. The inner AutoAcceptPopHandler reads the same
 * orderInfo to build tracking data and, on confirm, opens the ongoing order page and then closes
 * the activity.
 */
package app.order.ui

import app.delivery2.BusinessInfo
import app.delivery2.OverallUIInfo
import app.delivery2.SingleSPXOrder
import app.error.ErrorHandler
import app.json.toJsonElement
import app.lifecycle5.ActivityBase
import appstate.AppContextHolder
import com.dalveren.foody.driver.id.R
import com.dalveren.foody.driver.im.utils.ChatUtils
import com.dalveren.foody.driver.order.AbsAutoAcceptOrderViewModel
import com.dalveren.foody.driver.order.OrderUtils
import com.dalveren.foody.driver.slc.getSlcService
import com.dalveren.foody.driver.tracker.actionlog.push.PushActionLogReporter
import com.dalveren.foody.driver.tracker.order.AutoOrderTrackInfo
import com.google.gson.JsonObject
import slc.SlcTask

class AutoAcceptOrderDetailViewModel : AbsAutoAcceptOrderViewModel<SingleSPXOrder>() {


    override val traceId: String? get() {
        return orderInfo.pushSeqId
    }

    override val orderType: String get() {
        // The title is resolved through the application context, not the hosting activity.
        return AppContextHolder.getContext().resources.getString(R.string.auto_accept_order_title)
    }

    /**
     * Wraps the one order's business info in a one-element list to fit the list type the base
     * declares.
     */
    override val reportItems: List<BusinessInfo> get() {
        return listOf(orderInfo.businessInfo)
    }

    override fun onPopupSuccess() {
        // The base behaviour runs first, then the shown event is logged with the push source and
        // sequence id.
        super.onPopupSuccess()
        PushActionLogReporter.instance.onPopShown(orderInfo.pushSource, orderInfo.pushSeqId)
    }

    override val pageConfig: OverallUIInfo get() {
        return orderInfo.overallUIInfo
    }

    override fun finishAction() {
        // Both face verification fields must be present, so a null in either returns without
        // queuing anything, and a blank task id also skips queuing.
        val taskId = orderInfo.faceVerificationTaskId ?: return
        val expiredTime = orderInfo.faceVerificationExpiredTime ?: return
        if (taskId.isNotBlank()) {
            getSlcService().addPendingTask(
                    SlcTask(
                            triggerType = 3,
                            slcTaskId = taskId,
                            expireTime = expiredTime,
                            driverDeliveryOrderId = orderInfo.businessInfo.driverDeliveryOrderId
                    )
            )
        }
    }

    /**
     * Declared inner so its handlers can read the outer view model's orderInfo.
     */
    inner class AutoAcceptPopHandler(activity: ActivityBase) : ClickHandler(activity) {

        override fun createTrackParams(): JsonObject? {
            // A missing delivery id is sent as an empty string, so the tracking object is always
            // built.
            return AutoOrderTrackInfo(
                    orderId = orderInfo.businessInfo.deliveryId ?: "",
                    serviceName = OrderUtils.getServiceTypeName(orderInfo.businessInfo.serviceType)
            ).toJsonElement()
        }

        override fun onConfirmClick() {
            cancelNotifySound()
            trackEvent("click", "order_details")
            ChatUtils.gotoOngoingPage(orderInfo.businessInfo.driverDeliveryOrderId, null,
                    orderInfo.businessInfo.serviceType)
            // The pop is read from the activity here, before finish runs on the next line.
            ErrorHandler.notifyEvent(activity.pop, -1)
            activity.finish()

        }

        override fun onCloseClick() {
            super.onCloseClick()
        }

    }

}
