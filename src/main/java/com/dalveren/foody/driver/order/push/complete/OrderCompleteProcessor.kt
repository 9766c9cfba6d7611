/*
 * Handles order-complete push messages: dispatch parses the body into OrderCompleteInfo, drops
 * pushes with no usable body or an expired create time, and otherwise refreshes deliveries,
 * persists the order and marks the push read. If ShowDialogConditionChecker reports its condition
 * met, the dialog is shown at once and the row is stored with status 1. Otherwise the row waits
 * with status 0 until onConditionMet loads the pending rows, sets them to 1 and shows each dialog
 * on the main thread. Database writes synchronize on the processor instance, and a system
 * notification is posted only while the app is in the background.
 */
package com.dalveren.foody.driver.order.push.complete

import androidx.annotation.UiThread
import appstate.ActivityTracker
import appstate.AppContextHolder as AppUtils
import com.dalveren.android.base.common.gson.Gsons
import com.dalveren.android.base.common.gson.safelyFromJson
import com.dalveren.android.base.common.gson.safelyFromJsonElement
import com.dalveren.android.base.common.safelyToLong
import com.dalveren.foody.driver.appsflyer.AppsflyerUtils
import com.dalveren.foody.driver.conditiontask.internal.utils.launchOnIo
import com.dalveren.foody.driver.db.DB
import com.dalveren.foody.driver.global.ShowDialogConditionChecker
import com.dalveren.foody.driver.id.R
import com.dalveren.foody.driver.login.ui.Utils
import com.dalveren.foody.driver.order.ForceNotifyManager
import com.dalveren.foody.driver.order.OrderUtils
import com.dalveren.foody.driver.order.business.DeliveriesHelper
import com.dalveren.foody.driver.push.PushProcessor
import com.dalveren.foody.push.core.message.PushMessage
import app.text.DebugLogger
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import app.logging2.LogManager
import notification.NotificationData
import notification.NotificationReportInfo
import notify.handler.NullUriNotifyHandler
import app.ntp.NtpTimeProvider
import app.orderdb.OrderCompleteItem
import app.order.info.getCountDifference
import order.model.OrderCompleteInfo
import dorrovik.ActivityPopWrapper
import app.popup3.PopInfo
import push.PushDispatcher
import push.message.PushMessageWithSource
import app.threading.HandlerDispatchers

/**
 * The init block registers each instance as an observer, so every instance created receives
 * onConditionMet callbacks.
 */
class OrderCompleteProcessor : PushDispatcher, ShowDialogConditionChecker.OnConditionMetListener {

    companion object {
        private const val TAG = "OrderCompleteProcessor"
    }

    init {
        ShowDialogConditionChecker.addObserver(this)
    }

    override fun dispatch(pushMessage: PushMessageWithSource, isSync: Boolean) {
        // A missing or unparseable create_time becomes 0. That value goes to the expiry check and
        // is also stored as the row's createTime.
        val createTime: Long = pushMessage.data?.create_time?.safelyToLong() ?: 0L
        val orderCompleteInfo = parseOrderCompleteInfo(pushMessage) ?: run {
            LogManager.logInfo(TAG) { "ignore this push message because data body is null." }
            // Each return path marks the push item read, including both early exits.
            PushProcessor.markPushItemRead(PushProcessor.buildPushItem(pushMessage, isSync))
            return
        }

        if (OrderUtils.isOrderPushMessageExpired(createTime)) {
            LogManager.logInfo(TAG) { "ignore this complete spx order push because it is expired. createTime = $createTime, currentTime = ${NtpTimeProvider.ntpTime}" }
            PushProcessor.markPushItemRead(PushProcessor.buildPushItem(pushMessage, isSync))
            return
        }

        // The refresh is launched on IO and not awaited, so dialog and notification handling
        // continue without waiting for it.
        launchOnIo { DeliveriesHelper.refresh() }
        handleCompleteOrder(createTime, orderCompleteInfo, pushMessage.traceId.orEmpty(), pushMessage.pushSourceType.type)
        PushProcessor.markPushItemRead(PushProcessor.buildPushItem(pushMessage, isSync))
    }

    override fun onConditionMet() {
        DebugLogger.log(TAG) { "on condition met, try to show cached complete order dialog. " }
        GlobalScope.launch(HandlerDispatchers.ioDispatcher) {
            var popList: List<OrderCompleteItem>? = null
            // This takes the same lock as insertItem, so the query, the status change and the
            // write-back via insertAll are not interleaved with a concurrent insert.
            synchronized(this@OrderCompleteProcessor) {
                // items still waiting (status 0) are marked as shown (status 1) before showing them
                popList = DB.currentUserDB?.spxOrderCompleteDao?.queryByStatusAfter(0, OrderUtils.getExpireTimeThreshold())
                LogManager.logWarning(TAG) { "there is ${popList?.size ?: 0} complete order dialog need to show." }
                popList?.forEach {
                    it.status = 1
                }
                popList?.let {
                    DB.currentUserDB?.spxOrderCompleteDao?.insertAll(it)
                }
            }

            // Parsing and showing happen outside the lock. A row whose JSON fails to parse is
            // skipped, but it has already been written back with status 1.
            popList?.forEach {
                val info = Gsons.DEFAULT.safelyFromJson(it.orderInfo, OrderCompleteInfo::class.java) ?: return@forEach
                GlobalScope.launch(HandlerDispatchers.mainDispatcher) {
                    showCompleteOrderDialog(info)
                }
            }
        }
    }

    private fun OrderCompleteInfo.getNotificationContent(): String {
        // A positive count difference selects the ongoing text; for example, 2 gives the ongoing
        // string, while 0 or a negative value gives the plain completion text.
        return if (getCountDifference() > 0) {
            Utils.getResString(R.string.complete_order_ongoing_pn_content)
        } else {
            Utils.getResString(R.string.complete_spx_order_content)
        }
    }

    private fun handleCompleteOrder(
        createTime: Long,
        info: OrderCompleteInfo,
        seqId: String,
        pushSource: Int?
    ) {
        LogManager.logWarning(TAG) { "on receive complete spx order push." }
        // This runs on the main dispatcher because showCompleteOrderDialog is marked @UiThread,
        // and the condition is read when the coroutine runs, not when the push arrives.
        GlobalScope.launch(HandlerDispatchers.mainDispatcher) {
            ForceNotifyManager.forceNotify()

            // status 1: dialog already shown, status 0: waiting until the show condition is met
            if (ShowDialogConditionChecker.isConditionMet()) {
                LogManager.logWarning(TAG) { "can show complete spx order dialog because condition met." }
                insertItem(createTime, 1, info)
                showCompleteOrderDialog(info)
            } else {
                LogManager.logWarning(TAG) { "can't show complete order dialog because condition is not met. " }
                insertItem(createTime, 0, info)
            }

            // The notification step runs in both branches, whether the dialog was shown or
            // deferred.
            showNotification(info, seqId, pushSource)
        }
    }

    private fun insertItem(createTime: Long, status: Int, info: OrderCompleteInfo) {
        // The info is stored as JSON so onConditionMet can rebuild it later with safelyFromJson.
        val orderInfoJson = Gsons.DEFAULT.toJson(info)
        OrderCompleteItem(createTime = createTime, status = status, orderInfo = orderInfoJson).apply {
            // The insert is fire-and-forget on IO, so it may still be pending when the dialog is
            // already showing.
            GlobalScope.launch(HandlerDispatchers.ioDispatcher) {
                synchronized(this@OrderCompleteProcessor) {
                    DB.currentUserDB?.spxOrderCompleteDao?.insert(this@apply)
                }
            }
        }
    }

    private fun parseOrderCompleteInfo(pushMessage: PushMessage): OrderCompleteInfo? {
        return pushMessage.data?.body?.let { Gsons.DEFAULT.safelyFromJsonElement(it, OrderCompleteInfo::class.java) }
    }

    @UiThread
    private fun showCompleteOrderDialog(info: OrderCompleteInfo) {
        LogManager.logWarning(TAG) { "real show complete order dialog. " }
        val orderCompleteDialogPopInfo = PopInfo("OrderCompleteDialog", info, null, false)
        // Exceptions from showPop are caught and only logged, so the Appsflyer event below is
        // still sent even when the dialog fails.
        try {
            ActivityPopWrapper().showPop(orderCompleteDialogPopInfo)
        } catch (e: Exception) {
            LogManager.logInfo(TAG) { "show order dialog failed. msg = ${e.message}" }
        }
        AppsflyerUtils
            .logEvent(
                "driver_completion_order",
                hashMapOf("orderId" to (info.driverDeliveryOrder?.driverOrderId ?: ""))
            )
    }

    private fun showNotification(info: OrderCompleteInfo, seqId: String, pushSource: Int?) {
        // Foreground state is checked when this runs on the main thread, and a foreground app gets
        // the dialog path only.
        if (!ActivityTracker.isForeground()) {
            LogManager.logWarning(TAG) { "should show notification for complete spx order because it's background." }
            val title = AppUtils.getContext().getString(R.string.complete_spx_order_title)
            val content = info.getNotificationContent()
            // seqId is the push traceId passed from dispatch, or empty when it had none.
            val reportInfo = NotificationReportInfo(pushSource, null, seqId, null, "complete_order")
            val notificationData = NotificationData<Any>(title, content, null, reportInfo)
            NullUriNotifyHandler.showNotifyMessage(notificationData)
        } else {
            LogManager.logWarning(TAG) { "no need to show notification for complete spx order because it's foreground." }
        }
    }
}
