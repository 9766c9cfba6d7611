/*
 * Handles order-cancel push messages by checking and parsing them, refreshing deliveries, saving
 * each cancel in the current user's database, and then showing a dialog and/or a system
 * notification. dispatch validates the push and starts showNotiOrPopUp on IO. showNotiOrPopUp
 * stores the cancel JSON and, only when ShowDialogConditionChecker reports its condition met,
 * marks the row shown and opens the dialog at once. Rows left unshown are replayed later by
 * onConditionMet through queryDbAndPopUpCancelOrder, which marks them shown and opens their
 * dialogs. All DAO reads and writes here run under the shared lock.
 */
package com.dalveren.foody.driver.order.push.cancel

import android.annotation.SuppressLint
import android.content.DialogInterface
import app.dialog.info.ConfirmDialogInfo
import app.logging2.LogManager
import app.orderdb.OrderCancelEntity
import app.order.info.formatTag
import app.order.info.toDisplayModel
import app.popup3.PopInfo
import app.services.SpearServiceLoader
import app.text.DebugLogger
import app.threading.HandlerDispatchers
import appstate.ActivityTracker
import appstate.AppContextHolder
import com.google.gson.GsonBuilder
import com.dalveren.android.base.common.safelyToInt
import com.dalveren.android.base.common.safelyToLong
import com.dalveren.android.base.common.gson.safelyFromJson
import com.dalveren.android.base.common.gson.safelyFromJsonElement
import com.dalveren.android.driver.KsonTypeAdapterFactory
import com.dalveren.android.foody.kit.common.unsafeLazy
import com.dalveren.android.react.service.IReactService
import com.dalveren.foody.driver.conditiontask.internal.utils.launchOnIo
import com.dalveren.foody.driver.db.DB
import com.dalveren.foody.driver.global.ShowDialogConditionChecker
import com.dalveren.foody.driver.id.R
import com.dalveren.foody.driver.im.utils.ChatUtils
import com.dalveren.foody.driver.login.ui.Utils
import com.dalveren.foody.driver.order.ConfirmDialogPriority
import com.dalveren.foody.driver.order.ForceNotifyManager
import com.dalveren.foody.driver.order.OrderConfirmDialogManager
import com.dalveren.foody.driver.order.OrderUtils
import com.dalveren.foody.driver.order.business.DeliveriesHelper
import com.dalveren.foody.driver.order.sound.OrderSoundPlayer
import com.dalveren.foody.driver.push.PushProcessor
import com.google.gson.JsonObject
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import notification.NotificationData
import notification.NotificationReportInfo
import notify.handler.NullUriNotifyHandler
import ordercancel.CancelledDelivery
import ordercancel.OrderCancelInfo
import popdialog.PopView
import dorrovik.ActivityPopWrapper
import push.PushDispatcher
import push.message.PushMessageWithSource
import reporting.ErrorReporter

/**
 * Being a Kotlin object, it is created on first access, and only then does init register it as a
 * condition observer; replay of pending rows through onConditionMet depends on that registration.
 */
object OrderCancelProcessor : PushDispatcher, ShowDialogConditionChecker.OnConditionMetListener {
    private const val TAG = "OrderCancelProcessor"
    /**
     * Resolved on first use. The result is nullable, so the React Native event in
     * showCancelOrderDialog is skipped when no service is returned.
     */
    private val reactService = unsafeLazy {
        SpearServiceLoader.getService(IReactService::class.java)
    }

    /**
     * JVM monitor taken on IO threads around each DAO step. It stops the query-then-mark in
     * queryDbAndPopUpCancelOrder from interleaving with an insert or updateStatus from
     * showNotiOrPopUp. It is never held across a suspension point.
     */
    private val lock = Any()

    /**
     * One Gson instance, with the Kson adapter factory, parses push bodies, writes the JSON stored
     * in cancelInfo, reads it back and serializes the React Native event payload, so stored rows
     * round-trip through the same adapters.
     */
    private val gsonLazy = unsafeLazy {
        GsonBuilder().registerTypeAdapterFactory(KsonTypeAdapterFactory.instance).create()
    }
    private val gson get() = gsonLazy.value

    init {
        ShowDialogConditionChecker.addObserver(this)
    }

    /**
     * Every exit (missing channel, missing body, expired, unparsable, or handed off) calls
     * markPushItemRead exactly once with an item built from the same message and isSync flag.
     */
    override fun dispatch(pushMessage: PushMessageWithSource, isSync: Boolean) {
        val channelId = pushMessage.data?.channel
        if (channelId == null) {
            reportNonFatal("OrderCancel push error, [channelId] is null")
            PushProcessor.markPushItemRead(PushProcessor.buildPushItem(pushMessage, isSync))
            return
        }
        val content = pushMessage.data?.body
        if (content == null) {
            reportNonFatal("OrderCancel push error, [push data body] is null")
            PushProcessor.markPushItemRead(PushProcessor.buildPushItem(pushMessage, isSync))
            return
        }
        // A missing or non-numeric create_time becomes 0L, so such a push is judged by
        // isOrderPushMessageExpired with a zero timestamp.
        val createTime = pushMessage.data?.create_time?.safelyToLong() ?: 0L
        val seqId = pushMessage.data?.seq_id

        if (AppContextHolder.isDebug()) {
            LogManager.logDebug(TAG) { "onPushMessageReceived: channel $channelId isSync $isSync createTime $createTime" }
            LogManager.logDebug(TAG) { "onPushMessageReceived: content $content" }
        }

        if (OrderUtils.isOrderPushMessageExpired(createTime)) {
            LogManager.logDebug(TAG) { "onPushMessageReceived => message is out of date" }
            PushProcessor.markPushItemRead(PushProcessor.buildPushItem(pushMessage, isSync))
            return
        }
        // safelyFromJsonElement returns null on failure instead of throwing, which is what the
        // null check below depends on.
        val orderCancelInfo = gson.safelyFromJsonElement(content, OrderCancelInfo::class.java)
        if (orderCancelInfo == null) {
            reportNonFatal("OrderCancel push error, parse json failed")
            PushProcessor.markPushItemRead(PushProcessor.buildPushItem(pushMessage, isSync))
            return
        }
        // The refresh and showNotiOrPopUp run asynchronously, so the push is marked read on the
        // next line without waiting for the row to be stored or the dialog to appear.
        launchOnIo {
            LogManager.logDebug(TAG) { "OrderCancel is valid will refresh Deliverires" }
            DeliveriesHelper.refresh()
            showNotiOrPopUp(seqId, orderCancelInfo, pushMessage.pushSourceType.type)
        }
        PushProcessor.markPushItemRead(PushProcessor.buildPushItem(pushMessage, isSync))
    }

    /**
     * Callback from ShowDialogConditionChecker; it replays every stored cancel that was not shown
     * while the condition was unmet.
     */
    override fun onConditionMet() {
        queryDbAndPopUpCancelOrder()
    }

    // 1026 and 1027 are SPX cancel reasons
    private fun getCancelContent(cancelDelivery: CancelledDelivery) =
        if (cancelDelivery.cancelReason == 1026 || cancelDelivery.cancelReason == 1027) {
            AppContextHolder.getContext().getString(R.string.cancel_spx_order_content)
        } else {
            AppContextHolder.getContext().getString(R.string.cancel_order_content)
        }

    /**
     * Notification counterpart of getCancelContent. Reasons 1026 and 1027 get the same SPX text,
     * while every other reason formats the tag from formatTag into the notify string, e.g. reason
     * 5 with tag "#12" yields notify_cancel_order_content filled with "#12".
     */
    private fun getNotifyContent(
        cancelDelivery: CancelledDelivery,
        deliverySN: String
    ) = when (cancelDelivery.cancelReason) {
        1026, 1027 -> AppContextHolder.getContext().getString(R.string.cancel_spx_order_content)
        else -> AppContextHolder.getContext().getString(
            R.string.notify_cancel_order_content,
            deliverySN
        )
    }

    /**
     * Fetches unshown rows newer than getExpireTimeThreshold, sets each to status 1 and writes
     * them back with insertAll, all inside one lock section. A second trigger arriving right after
     * therefore finds none of them, and this path does not open the same cancel twice.
     */
    private fun queryDbAndPopUpCancelOrder() {
        DebugLogger.log(TAG) { "on condition met, try to show cache cancel order dialog. " }
        GlobalScope.launch(HandlerDispatchers.getIoDispatcher()) {
            val orders = synchronized(lock) {
                // status 0: not shown yet
                val orderCancelEntityList =
                    DB.currentUserDB?.orderCancelDao
                        ?.getRecentByStatus(
                            0,
                            OrderUtils.getExpireTimeThreshold()
                        )
                // A null currentUserDB or DAO gives a null list, which is handled like an empty
                // one. return@launch ends the coroutine, and leaving the synchronized block this
                // way releases the monitor.
                if (orderCancelEntityList.isNullOrEmpty()) {
                    DebugLogger.log(TAG) { "there is no cancel order dialog need to show." }
                    return@launch
                }
                LogManager.logWarning(TAG) { "there is ${orderCancelEntityList.size} cancel order dialog need to show." }

                // update status to show
                orderCancelEntityList.forEach {
                    it.status = 1
                }
                DB.currentUserDB?.orderCancelDao
                    ?.insertAll(orderCancelEntityList)

                orderCancelEntityList
            }
            // Dialogs are opened on the main dispatcher in list order. showCancelOrderDialog can
            // suspend for a second on driver cancels, so each entry waits for the previous one.
            withContext(HandlerDispatchers.getMainDispatcher()) {
                orders.forEach { orderEntity ->
                    val orderCancelInfo =
                        gson.safelyFromJson(orderEntity.cancelInfo, OrderCancelInfo::class.java)
                            ?: run {
                                LogManager.logVerbose(TAG) { "orderCancelInfo safelyFromJson failed" }
                                // One entry whose stored JSON fails to parse is skipped. Later
                                // entries in this batch are already stored as status 1, so
                                // they are still shown here.
                                return@forEach
                            }
                    showCancelOrderDialog(orderCancelInfo)
                }
            }
        }
    }

    private fun reportNonFatal(msg: String) {
        ErrorReporter.report(Exception(msg))
        LogManager.logVerbose(TAG) { "reportNonFatal() >>> $msg" }
    }

    /**
     * Emits orderCanceledEvent to React Native before any check, so the event goes out even when
     * no dialog follows. It then needs canceledDelivery and picks the pop from
     * driverDeliveryStatus: 300 builds a two-button confirm dialog, 200 and 100 build the
     * OrderStackCancel display model, and any other value shows nothing. Example: cancelSource 3
     * with status 300 waits 1000 ms, then shows a confirm dialog whose cancel type is 2.
     */
    @SuppressLint("AvoidUserNotNullAssertion")
    private suspend fun showCancelOrderDialog(orderCancelInfo: OrderCancelInfo) {
        LogManager.logWarning(TAG) { "real show cancel order dialog. " }
        reactService.value
            ?.emitEventToRN("orderCanceledEvent", gson.toJson(orderCancelInfo))

        val cancelDelivery = orderCancelInfo.canceledDelivery
        if (cancelDelivery == null) {
            LogManager.logInfo(TAG) { "showCancelOrderDialog() >>> cancelDelivery is null}" }
            return
        }
        // A missing orderId falls back to an empty string, which is also used as the popId of the
        // 300 dialog.
        val orderId = cancelDelivery.orderId ?: ""

        if (isCanceledByDriver(orderCancelInfo)) {
            LogManager.logDebug(TAG) { "showCancelOrderDialog() >>> canceled by driver, delay 1000ms" }
            delay(1000)
        }

        // The builder lambda is handed to OrderConfirmDialogManager at HIGH priority; when it runs
        // is decided by that manager, not here.
        OrderConfirmDialogManager.showOrderDialog(
            orderId = orderId,
            priority = ConfirmDialogPriority.HIGH
        ) {
            val popInfo = when (orderCancelInfo.driverDeliveryOrder?.driverDeliveryStatus) {
                300 -> {
                    val dialogTag = orderCancelInfo.formatTag()
                    val title =
                        AppContextHolder.getContext().getString(R.string.cancel_order_title, dialogTag)
                    val content = getCancelContent(cancelDelivery)
                    val cancelType = getCancelType(orderCancelInfo)
                    val confirmButtonText = AppContextHolder.getContext().getString(R.string.order_details_capitalized)
                    val cancelButtonText = AppContextHolder.getContext().getString(R.string.ok)
                    // cancelType is 2 for driver cancels and 1 otherwise. The title embeds the
                    // same tag that the notification uses.
                    val pop = ConfirmDialogInfo(
                        title,
                        cancelType,
                        content,
                        confirmButtonText,
                        cancelButtonText,
                        2
                    )
                    PopInfo(
                        popName = "CancelOrderDialog",
                        data = pop,
                        popId = orderId,
                        clickListener = object : PopView.PopButtonListener {
                            override fun onButtonClick(pop: PopView?, which: Int, data: JsonObject?) {
                                when (which) {
                                    // Only the positive button is handled here. If serviceType is
                                    // missing or not an integer, the click returns without opening
                                    // the order history detail.
                                    DialogInterface.BUTTON_POSITIVE -> {
                                        val serviceType = cancelDelivery.serviceType?.safelyToInt() ?: return
                                        ChatUtils.gotoOrderHistoryDetail(
                                            orderCancelInfo.driverDeliveryOrder!!.driverOrderId,
                                            cancelDelivery.id,
                                            3,
                                            serviceType
                                        )
                                    }
                                }
                            }
                        }
                    )
                }
                200, 100 -> {
                    val pop = orderCancelInfo.toDisplayModel()
                    PopInfo(
                        popName = "OrderStackCancel",
                        data = pop
                    )
                }
                else -> {
                    LogManager.logInfo(TAG) { "status unexpected: ${orderCancelInfo.driverDeliveryOrder?.driverDeliveryStatus}" }
                    // Leaves the builder lambda without calling showPop, so an unexpected status
                    // produces only this log line.
                    return@showOrderDialog
                }
            }

            ActivityPopWrapper().showPop(popInfo)
        }
    }

    /**
     * Returns before storing anything when the cancel has no delivery id. Otherwise it first saves
     * the cancel JSON under deliveryId, so a cancel that cannot be shown now stays in the table
     * for a later replay.
     */
    private fun showNotiOrPopUp(
        notiSeqId: String?,
        orderCancelInfo: OrderCancelInfo,
        sourceType: Int?
    ) {
        LogManager.logWarning(TAG) { "showNotiOrPopUp()" }
        val deliveryId = orderCancelInfo.canceledDelivery?.id ?: return
        // Starts on the main dispatcher and switches to IO only for the locked DAO calls. Dialog,
        // notification and sound therefore all run on main.
        GlobalScope.launch(HandlerDispatchers.getMainDispatcher()) {

            withContext(HandlerDispatchers.getIoDispatcher()) {
                synchronized(lock) {
                    DB.currentUserDB?.orderCancelDao?.insert(
                        OrderCancelEntity(
                            deliveryId,
                            "0",
                            "0",
                            0L,
                            0,
                            0,
                            gson.toJson(orderCancelInfo)
                        )
                    )
                }
            }

            // Runs after the row is saved and before the condition check, so it runs whether or
            // not the dialog can be shown.
            ForceNotifyManager.onOrderCanceled()

            // When the condition is met, the row is marked shown before the dialog opens, so a
            // replay from onConditionMet does not open it again. When the condition is not met,
            // the row stays unshown and waits for that replay.
            if (ShowDialogConditionChecker.isConditionMet()) {
                LogManager.logWarning(TAG) { "can show cancel order dialog because condition met." }
                // show dialog and notification
                withContext(HandlerDispatchers.getIoDispatcher()) {
                    synchronized(lock) {
                        // status 1: shown
                        DB.currentUserDB?.orderCancelDao
                            ?.updateStatus(deliveryId, 1)
                    }
                }
                showCancelOrderDialog(orderCancelInfo)
                // The notification and the cancel_order sound follow in both branches; only the
                // dialog depends on the condition.
                showNotification(
                    notiSeqId,
                    orderCancelInfo,
                    sourceType
                )
                OrderSoundPlayer.play("cancel_order")
            } else {
                LogManager.logWarning(TAG) { "can't show cancel order dialog because condition is not met. " }
                // only show notification
                showNotification(
                    notiSeqId,
                    orderCancelInfo,
                    sourceType
                )
                OrderSoundPlayer.play("cancel_order")
            }
        }
    }

    private fun showNotification(
        seqId: String?,
        orderCancelInfo: OrderCancelInfo,
        pushSource: Int?
    ) {
        // Without canceledDelivery, no notification is built.
        val cancelDelivery = orderCancelInfo.canceledDelivery ?: return
        val deliverySN = orderCancelInfo.formatTag()
        val isInForeground = ActivityTracker.isForeground()
        LogManager.logWarning("NotificationProcessor") { "order cancel showNotification:$isInForeground" }
        // A system notification is posted only while the app is not in the foreground. In the
        // foreground the dialog, or the stored pending row, is the only visible signal.
        if (!isInForeground) {
            val data = NotificationData<Any>(
                title = Utils.getResString(R.string.notify_cancel_order_title),
                content = getNotifyContent(cancelDelivery, deliverySN),
                reportInfo = NotificationReportInfo(
                    sourceType = pushSource,
                    seqId = seqId,
                    type = "cancel_order"
                )
            )
            NullUriNotifyHandler.showNotifyMessage(data)
        }
    }

    // 2: canceled by the driver, 1: any other cancel
    private fun getCancelType(orderCancelInfo: OrderCancelInfo): Int {
        return if (isCanceledByDriver(orderCancelInfo)) 2 else 1
    }

    // cancel source 3 means the driver canceled
    private fun isCanceledByDriver(orderCancelInfo: OrderCancelInfo): Boolean {
        // A missing canceledDelivery counts as not driver-canceled, giving cancel type 1 and no
        // one-second delay before the dialog.
        val canceledDelivery = orderCancelInfo.canceledDelivery ?: return false
        return canceledDelivery.cancelSource == 3
    }
}
