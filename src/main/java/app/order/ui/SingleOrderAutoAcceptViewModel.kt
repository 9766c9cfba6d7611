/*
 * Backs the auto-accept popup for a single food order, reading everything from the one
 * businessInfo in the inherited orderInfo. On finish it queues a face-verification task with the
 * SLC service when the order carries one. When the popup is shown, it also reports the push source
 * and sequence id. The inner SingleOrderCardActions overrides only confirm and the tracking
 * params, so other clicks keep the base ClickHandler behaviour.
 */
package app.order.ui

import app.delivery2.BusinessInfo
import app.delivery2.OverallUIInfo
import app.delivery2.SingleFoodOrder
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

class SingleOrderAutoAcceptViewModel():AbsAutoAcceptOrderViewModel<SingleFoodOrder>() {

    override fun finishAction() {
        // Either null field ends the method without a task, and a blank id also queues nothing.
        val faceVerificationTaskId = orderInfo.faceVerificationTaskId ?: return
        val faceVerificationExpiredTime = orderInfo.faceVerificationExpiredTime ?: return
        if (faceVerificationTaskId.isNotBlank()) {
            getSlcService().addPendingTask(
                SlcTask(
                    3,
                    faceVerificationTaskId,
                    faceVerificationExpiredTime,
                    orderInfo.businessInfo.driverDeliveryOrderId
                )
            )
        }
    }

    override fun onPopupSuccess() {
        super.onPopupSuccess()

        // Runs after the base handling, reporting which push produced the popup.
        PushActionLogReporter.onPopShown(
            orderInfo.pushSource,
            orderInfo.pushSeqId
        )
    }

    override val reportItems: List<BusinessInfo> get() {
        // Always a one-element list.
        return listOf(orderInfo.businessInfo)
    }
    override val pageConfig: OverallUIInfo get() {
        return orderInfo.overallUIInfo
    }

    override val traceId: String? get() {
        return orderInfo.pushSeqId
    }

    override val orderType: String get() {
        return AppContextHolder.getContext().resources.getString(R.string.auto_accept_order_title)
    }

    inner class SingleOrderCardActions(
        activity: ActivityBase
    ) : AbsAutoAcceptOrderViewModel<SingleFoodOrder>.ClickHandler(activity) {

        /**
         * Stops the sound and tracks the click before opening the ongoing page, then reports -1
         * and closes the popup.
         */
        override fun onConfirmClick() {
            cancelNotifySound()
            trackEvent("click", "order_details")
            ChatUtils
                .gotoOngoingPage(orderInfo.businessInfo.driverDeliveryOrderId,null, orderInfo.businessInfo.serviceType)
            ErrorHandler.notifyEvent(activity.pop, -1)
            activity.finish()
        }

        override fun createTrackParams(): JsonObject? {
            // The service type name always comes from a fixed 1 rather than from
            // businessInfo.serviceType; a null deliveryId becomes an empty string.
            return AutoOrderTrackInfo(
                orderInfo.businessInfo.deliveryId ?: "",
                OrderUtils.getServiceTypeName(1)
            ).toJsonElement()
        }
    }

}
