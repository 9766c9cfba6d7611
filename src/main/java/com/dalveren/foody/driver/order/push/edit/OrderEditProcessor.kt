/*
 * Handles order-edited push messages: it validates and parses the payload, then, on the main
 * dispatcher, either shows a low-priority edited-order dialog at once or, when the dialog
 * condition is not met, stores a pending record in the current user's database. When the condition
 * checker later reports the condition met, pending records are read and cleared under one mutex
 * and replayed as dialogs. A parsed, unexpired push carrying all three ids also posts a system
 * notification. dispatch marks the push item read on each of its return paths.
 */
package com.dalveren.foody.driver.order.push.edit

import androidx.annotation.WorkerThread
import app.dialog.info.ConfirmDialogInfo
import app.logging2.LogManager
import app.orderdb.OrderEditEntity
import app.popup3.PopInfo
import app.text.DebugLogger
import app.threading.HandlerDispatchers
import app.config2.DeepLinks
import appstate.AppContextHolder
import com.dalveren.android.base.common.gson.Gsons
import com.dalveren.android.base.common.gson.safelyFromJsonElement
import com.dalveren.android.base.common.safelyToLong
import com.dalveren.android.foody.kit.common.LazyFactory
import com.dalveren.foody.driver.db.DB
import com.dalveren.foody.driver.global.ShowDialogConditionChecker
import com.dalveren.foody.driver.id.R
import com.dalveren.foody.driver.im.utils.ChatUtils
import com.dalveren.foody.driver.login.ui.Utils
import com.dalveren.foody.driver.order.ConfirmDialogPriority
import com.dalveren.foody.driver.order.ForceNotifyManager
import com.dalveren.foody.driver.order.OrderConfirmDialogManager
import com.dalveren.foody.driver.order.OrderUtils
import com.dalveren.foody.driver.push.PushProcessor
import driver.delivery.OrderEditInfo
import driver.delivery.toOrderEditInfo
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import notification.NotificationData
import notification.NotificationReportInfo
import notification.PlatformSystemData
import notify.handler.UrlNotifyHandler
import dorrovik.ActivityPopWrapper
import push.PushDispatcher
import push.message.PushMessageWithSource

class OrderEditProcessor : PushDispatcher, ShowDialogConditionChecker.OnConditionMetListener {

    companion object {
        private const val TAG = "OrderEditProcessor"
    }

    /**
     * Guards the orderEditDao insert against the read-then-deleteAll in showCacheDialog, so a
     * record cannot be inserted between that load and that delete and then be wiped unseen.
     */
    private val mutex by LazyFactory.create { Mutex() }

    /**
     * Each constructed instance registers itself, so onConditionMet reaches this instance and
     * triggers the cached-dialog replay.
     */
    init {
        ShowDialogConditionChecker.addObserver(this)
    }

    override fun dispatch(pushMessage: PushMessageWithSource, isSync: Boolean) {
        // A push with no body, an unparsable body or an expired create time is only logged and
        // marked read, so it is not handled again.
        val jsonElement = pushMessage.data?.body ?: run {
            LogManager.logInfo(TAG) {
                "ignore this order edited push because it's invalid."
            }
            PushProcessor.markPushItemRead(PushProcessor.buildPushItem(pushMessage, isSync))
            return
        }
        val data = Gsons.default.safelyFromJsonElement(jsonElement, OrderEditInfo::class.java)
            ?: run {
                LogManager.logInfo(TAG) {
                    "ignore this order edited push because parse it failed."
                }
                PushProcessor.markPushItemRead(PushProcessor.buildPushItem(pushMessage, isSync))
                return
            }
        // A missing or non-numeric create_time falls back to 0L, and this same value is later
        // stored as the cached record's createTime.
        val createTime = pushMessage.data?.create_time?.safelyToLong() ?: 0L
        if (OrderUtils.isOrderPushMessageExpired(createTime)) {
            LogManager.logInfo(TAG) {
                "ignore this order edited push because it is expired."
            }
            PushProcessor.markPushItemRead(PushProcessor.buildPushItem(pushMessage, isSync))
            return
        }
        LogManager.logWarning(TAG) {
            "receive a order edited push. orderId = ${data.orderInfo?.id}."
        }
        // handleOrderEdited only launches a coroutine, so the item is marked read while the
        // dialog, database write and notification may still be pending.
        handleOrderEdited(data, createTime, pushMessage.traceId, pushMessage.pushSourceType.type)
        PushProcessor.markPushItemRead(PushProcessor.buildPushItem(pushMessage, isSync))
    }

    private fun handleOrderEdited(
        data: OrderEditInfo,
        createTime: Long,
        seqId: String?,
        pushSource: Int?,
    ) {
        // If any of the three ids is null, the push is dropped with no dialog, cache record or
        // notification, although dispatch still marks it read.
        val deliveryId = data.deliveryInfo?.id ?: return
        val orderId = data.orderInfo?.id ?: return
        val storeId = data.storeInfo?.id ?: return

        GlobalScope.launch(HandlerDispatchers.mainDispatcher){
            // The refresh runs before the condition check, on the main dispatcher.
            ForceNotifyManager.refresh()
            if (ShowDialogConditionChecker.isConditionMet()) {
                LogManager.logWarning(TAG) {
                    "can show edited order dialog because condition met."
                }
                showDialog(data)
            } else {
                LogManager.logWarning(TAG) {
                    "can't show edited order dialog because condition is not met. "
                }
                // Status 0 is the value loadCachedOrders queries, so only such records are
                // replayed. A missing pickUpSeq becomes -1, the sentinel that showDialog renders
                // as no sequence number.
                val updateEntity = OrderEditEntity(
                    deliveryId = deliveryId,
                    orderId = orderId,
                    storeId = storeId,
                    status = 0,
                    createTime = createTime,
                    pickUpSeq = data.orderInfo?.pickUpSeq ?: -1,
                )
                // 在 IO 线程写库，避免阻塞主线程
                withContext(HandlerDispatchers.ioDispatcher){
                    mutex.withLock {
                        DB.currentUserDB?.orderEditDao?.insert(updateEntity)
                    }
                }
            }
            // Reached in both branches: after the dialog call, or after the insert has finished on
            // the IO dispatcher.
            showNotification(data, seqId, pushSource)
        }
    }

    @WorkerThread
    fun loadCachedOrders(count: Int): List<OrderEditEntity>? {
        // Passes status 0, the expiry threshold from OrderUtils and the count limit to the DAO. It
        // returns null when there is no current user database.
        return DB.currentUserDB?.orderEditDao?.getRecentByStatusLimit(
            0,
            OrderUtils.getExpireTimeThreshold(),
            count,
        )
    }

    override fun onConditionMet() {
        showCacheDialog()
    }

    // 数据库中有未处理的订单时，分批弹窗并清空缓存
    private fun showCacheDialog() {
        DebugLogger.log(TAG) {
            "on condition met, try to show cache edited order dialog in batches. "
        }
        // Runs on the IO dispatcher because loadCachedOrders is marked @WorkerThread.
        GlobalScope.launch(HandlerDispatchers.ioDispatcher) {
            // 在同一把锁内读取并清空缓存
            val cachedOrders = mutex.withLock {
                // deleteAll clears every record, not just the ten returned, so records beyond the
                // limit, or any the expiry threshold filters out, are removed without being shown.
                val cachedOrders = loadCachedOrders(10)
                DB.currentUserDB?.orderEditDao?.deleteAll()
                cachedOrders
            }
            if (cachedOrders.isNullOrEmpty()) {
                DebugLogger.log(TAG) {
                    "there is no edited order dialog need to show."
                }
                return@launch
            }
            LogManager.logWarning(TAG) {
                "there is ${cachedOrders.size} edited order dialog need to show."
            }

            // The dialogs are shown on the main dispatcher, one per cached record in the order the
            // DAO returned them.
            withContext(HandlerDispatchers.mainDispatcher){
                cachedOrders.forEach { item ->
                    showDialog(item.toOrderEditInfo())
                }
            }
        }
    }

    private fun showDialog(data: OrderEditInfo) {
        LogManager.logWarning(TAG) {
            "show order edited dialog. "
        }
        // The id (or an empty string when missing) serves both as the dialog manager's key and as
        // the pop's popId.
        val orderId = data.orderInfo?.id ?: ""
        OrderConfirmDialogManager.showOrderDialog(
            orderId = orderId,
            priority = ConfirmDialogPriority.LOW
        ) {
            // For example, pickUpSeq 12 gives "#12" in the title, while a missing value becomes -1
            // and formats the title with an empty string.
            val seq = data.orderInfo?.pickUpSeq ?: -1
            val seqString = if (seq == -1) "" else "#$seq"

            val title = AppContextHolder.context.getString(
                R.string.order_edited_title,
                seqString
            )
            val content =
                AppContextHolder.context.getString(R.string.order_edited_dialog_content)
            val okString = AppContextHolder.context.getString(
                R.string.ok
            )
            val dialogInfo = ConfirmDialogInfo(
                iconType = 1,
                title = title,
                content = content,
                positiveTxt = okString,
                dialogType = 2
            )
            // The pop is named "EditOrderDialog" and carries the confirm-dialog info, which has a
            // single positive button.
            val popInfo = PopInfo(
                popName = "EditOrderDialog",
                popId = orderId,
                data = dialogInfo
            )
            // This block is handed to OrderConfirmDialogManager with LOW priority rather than
            // being run directly here.
            ActivityPopWrapper().showPop(popInfo)
        }
    }

    private fun showNotification(
        data: OrderEditInfo,
        seqId: String?,
        pushSource: Int?,
    ) {
        LogManager.logWarning(TAG) {
            "show notification for order edited."
        }
        // This uses the same -1 sentinel rule as showDialog, so the notification title matches the
        // dialog title.
        val seq = data.orderInfo?.pickUpSeq ?: -1
        val seqString = if (seq == -1) "" else "#$seq"
        val title =
            AppContextHolder.context.getString(R.string.order_edited_title, seqString)
        val content = Utils.getResString(R.string.order_edited_noti_content)

        val deliveryId = data.deliveryInfo?.id
        val orderId = data.orderInfo?.id
        val storeId = data.storeInfo?.id
        val deeplink =
            if (deliveryId.isNullOrBlank() || orderId.isNullOrBlank() || storeId.isNullOrBlank()) {
                LogManager.logInfo(TAG) {
                    "generate deeplink url for order edited failed. deliveryId = $deliveryId, orderId = $orderId, storeId=$storeId."
                }
                // 跳转到home
                DeepLinks.driverHomeUrl
            } else {
                ChatUtils.buildOngoingDetailUrl(
                    deliveryId = deliveryId,
                    orderId = orderId,
                    storeId = storeId,
                    serviceType = 1
                )
            }

        // The report info tags the notification as "edit_order", carrying the push source type and
        // the message's traceId as its seqId.
        val notificationData = NotificationData(
            title,
            content,
            PlatformSystemData(deeplink),
            NotificationReportInfo(sourceType = pushSource, seqId = seqId, type = "edit_order")
        )
        UrlNotifyHandler.showNotifyMessage(notificationData)

    }
}
