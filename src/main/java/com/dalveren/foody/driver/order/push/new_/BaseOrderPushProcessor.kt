/*
 * Base class for processors that turn real-time order pushes into driver alerts. dispatch checks
 * the raw message and hands a PushMessageTemplate to the subclass's dispatchOrder.
 * dispatchAssignOrder and handleAssignOrder validate a parsed order, correct its take duration and
 * run the repeat and expiry checks on the IO dispatcher. They then pass it to
 * handleValidAssignOrder, which notifies, pops a dialog and plays a sound on the main dispatcher.
 * The subclass's pop queue is read back by status: onPopViewCondition shows status-0 entries once
 * ShowDialogConditionChecker reports its condition met, and removePopOrder sets status 1.
 */
package com.dalveren.foody.driver.order.push.new_

import androidx.annotation.MainThread
import androidx.annotation.WorkerThread
import appstate.ActivityTracker
import appstate.AppContextHolder as AppUtils
import com.google.gson.JsonObject
import com.dalveren.android.base.common.gson.putBoolean
import com.dalveren.android.base.common.gson.putNumber
import com.dalveren.android.base.common.gson.putString
import com.dalveren.android.base.common.safelyToLong
import com.dalveren.android.foody.kit.common.LazyFactory
import com.dalveren.android.react.service.IReactService
import com.dalveren.apm.base.gson.toJson
import com.dalveren.foody.driver.global.ShowDialogConditionChecker
import com.dalveren.foody.driver.id.R
import com.dalveren.foody.driver.login.ui.Utils
import com.dalveren.foody.driver.order.ForceNotifyManager
import com.dalveren.foody.driver.order.OrderUtils
import com.dalveren.foody.driver.order.sound.OrderSoundPlayer
import com.dalveren.foody.driver.push.AbsWssPushProcessor
import com.dalveren.foody.driver.push.PushProcessor
import com.dalveren.foody.driver.tracker.TrackerUtils
import com.dalveren.foody.driver.tracker.actionlog.push.PushActionLogReporter
import com.dalveren.foody.driver.tracker.nonbizapitracker.NonBizRequestTracker
import com.dalveren.foody.push.core.message.PushItem
import app.config.holder.ConfigHolder
import app.text.DebugLogger
import delivery.FoodPushProtocol
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.Lazy
import app.logging2.logDebug as LogDebug
import app.logging2.logInfo as LogInfo
import app.logging2.logVerbose as LogVerbose
import app.logging2.logWarning as LogWarning
import tracker.nonbiz.NonBizRequestActionEvent
import tracker.nonbiz.NonBizRequestResult
import notification.NotificationData
import notification.NotificationReportInfo
import notify.handler.EmptyNotifyHandler
import app.ntp.NtpTimeProvider
import app.orderdb.EntityDao
import dorrovik.ActivityPopWrapper
import app.popup3.PopInfo
import push.message.PushMessageWithSource
import reporting.ErrorReporter
import app.services.SpearServiceLoader
import app.threading.HandlerDispatchers

/**
 * Real-time push processor class, used to handle the order push message.
 */
abstract class BaseOrderPushProcessor<T> : AbsWssPushProcessor<FoodPushProtocol>() {

    companion object {
        private const val TAG = "order.BaseOrderPushProcessor"
        /**
         * Held in the companion, so one monitor is shared by every instance of every subclass; the
         * queue read and write in onPopViewCondition and the status update in removePopOrder all
         * synchronize on it.
         */
        internal val lock = Object()
    }

    override val bodyClass: Class<FoodPushProtocol>
        get() = orderClass

    private val orderClass = FoodPushProtocol::class.java

    private val noValue = -1

    /**
     * Resolved on first use through the service loader; only free-pick pushes in
     * dispatchAssignOrder read it, and the emit is skipped when the loader yields null.
     */
    private val reactService: Lazy<IReactService> = LazyFactory.create {
        SpearServiceLoader.getService(IReactService::class.java)
    }

    /**
     * Sent as the result code for every push that passes the assignType and delivery-summary
     * checks in dispatchAssignOrder.
     */
    private var pendingPopCount = 0

    /**
     * Nullable; every shown caller uses a safe call, so a null queue turns both removal and
     * draining into no-ops.
     */
    abstract fun getPopQueue(): EntityDao<T>?

    abstract fun saveRepeatedOrder(createTime: Long, deliveryId: String, orderInfo: FoodPushProtocol)

    /**
     * Consulted only on the manual-take path, by isManualTakenOrderRepeated.
     */
    abstract fun isDeliveryTaken(deliveryId: String): Boolean

    /**
     * Receives each push that passes all the checks in dispatch, together with its read-report
     * item.
     */
    abstract fun dispatchOrder(
        dispatchData: PushMessageTemplate<JsonObject>,
        reportData: PushItem?
    )

    /**
     * Called inside the shared lock with the drained status-0 list, before that list is written
     * back with insertAll.
     */
    abstract fun cachePopList(popList: List<T>?)

    /**
     * Called on the main dispatcher after the lock is released, with the same list that
     * cachePopList received.
     */
    abstract fun displayPopList(popList: List<T>?)

    /**
     * Returns true only when the delivery is already taken; otherwise it stores the order through
     * saveRepeatedOrder and returns false, so the first sighting of a delivery is both saved and
     * let through.
     */
    @WorkerThread
    fun isManualTakenOrderRepeated(createTime: Long, deliveryId: String, orderInfo: FoodPushProtocol): Boolean {
        if (isDeliveryTaken(deliveryId)) return true

        LogWarning(TAG) { "[isManualTakenOrderRepeated] no" }
        saveRepeatedOrder(createTime, deliveryId, orderInfo)

        return false
    }

    /**
     * Performs no taken-delivery lookup: every auto-taken order is stored through
     * saveRepeatedOrder and the result is false every time.
     */
    @WorkerThread
    fun isAutoTakenOrderRepeated(createTime: Long, deliveryId: String, orderInfo: FoodPushProtocol): Boolean {
        saveRepeatedOrder(createTime, deliveryId, orderInfo)

        LogWarning(TAG) { "[isAutoTakenOrderRepeated] no" }

        return false
    }

    /**
     * Chooses the check by autoTakeEnabled: exactly 1 selects the auto path, and any other value
     * selects the manual path.
     */
    @WorkerThread
    fun isOrderRepeated(createTime: Long, deliveryId: String, orderInfo: FoodPushProtocol): Boolean {
        return if (orderInfo.autoTakeEnabled == 1) {
            isAutoTakenOrderRepeated(createTime, deliveryId, orderInfo)
        } else {
            isManualTakenOrderRepeated(createTime, deliveryId, orderInfo)
        }
    }

    /**
     * Sets status 1 under the shared lock, which keeps the delivery out of the status-0 list that
     * onPopViewCondition drains; handleValidAssignOrder calls it right before showing that
     * delivery's pop.
     */
    @WorkerThread
    fun removePopOrder(deliveryId: String) {
        synchronized(lock) {
            getPopQueue()?.updateStatus(deliveryId, 1)
        }
    }

    private val dialogConditionListener = object : ShowDialogConditionChecker.OnConditionMetListener {
        override fun onConditionMet() {
            onPopViewCondition()
        }
    }

    /**
     * Registration happens in the constructor, so each processor instance adds its own listener
     * and drains its own queue whenever the condition is met.
     */
    init {
        ShowDialogConditionChecker.addObserver(dialogConditionListener)
    }

    /**
     * Event id used by every reportPushResult call.
     */
    private val pushResultEventId = 13005

    /**
     * Result code that dispatchAssignOrder reports when assignType is missing or the order has no
     * delivery summary.
     */
    val invalidResult = 1

    /** Reported for an assignment push whose order can't be read. */
    val assignmentFailCode = 2

    /**
     * Runs on the IO dispatcher: under the lock it reads all status-0 entries, returns early when
     * there are none, hands them to cachePopList and writes them back with insertAll. Display runs
     * on the main dispatcher only after the lock is released, so UI work never holds the queue
     * lock. Example: three pending entries give one log naming 3, then one cachePopList and one
     * displayPopList call with those same three.
     */
    fun onPopViewCondition() {
        DebugLogger.log(TAG) { "[onPopViewCondition] show cache or new pop." }
        GlobalScope.launch(HandlerDispatchers.ioDispatcher) {
            val popList: List<T>?
            synchronized(lock) {
                popList = getPopQueue()?.getByStatus(0)
                if (popList.isNullOrEmpty()) {
                    DebugLogger.log(TAG) { "[onPopViewCondition] no new order dialog." }
                    return@launch
                }
                LogWarning(TAG) { "[onPopViewCondition] ${popList.size} new order dialog." }
                cachePopList(popList)
                getPopQueue()?.insertAll(popList)
            }
            withContext(HandlerDispatchers.mainDispatcher) {
                displayPopList(popList)
            }
        }
    }

    /**
     * Records in NTP time the moment an order cleared filtering and is about to pop, keyed by the
     * push sequence id as trace id; showPopView sends it only after the order model converts.
     */
    fun reportAutoAcceptPopup(assignOrderData: FoodPushProtocol) {
        val ntpTime = NtpTimeProvider.ntpTime.toString()

        TrackerUtils.trackUserBehavior(
            "foody_driver_auto_accept_popup",
            "after_biz_filter",
            operation = "action_loading_time",
            data = JsonObject()
                .putString("afterfilter_oktopop_time", ntpTime)
                .putString("traceid", assignOrderData.pushSeqId)
        )
    }

    /**
     * The NTP time is read before the launch, so start_time marks this call even if the coroutine
     * runs later; the click-push lookup and the event then run on GlobalScope's default
     * dispatcher. handleAssignOrder calls this only when the dialog condition is met.
     */
    fun reportBeforeFilterOrder(assignOrderData: FoodPushProtocol) {
        val ntpTime = NtpTimeProvider.ntpTime.toString()
        GlobalScope.launch {
            val traceId = assignOrderData.pushSeqId
            val source = assignOrderData.pushSource
            val hasClickPN = PushActionLogReporter.hasClickPN(traceId, source)
            LogDebug(TAG) {
                "report before filter order. sourceType=$source, traceId=$traceId, hasClickPN=$hasClickPN."
            }
            TrackerUtils.trackUserBehavior(
                "foody_driver_auto_accept_popup",
                "before_biz_filter",
                operation = "action_loading_time",
                data = JsonObject()
                    .putString("start_time", ntpTime)
                    .putString("traceid", assignOrderData.pushSeqId)
                    .putBoolean("is_from_clickpush", hasClickPN)
                    .putNumber("is_autoaccept", assignOrderData.autoTakeEnabled)
            )
        }
    }

    /**
     * Queues a non-business request event that carries the channel id and the result code as a
     * string, tagged Push.
     */
    fun reportPushResult(channelID: String, result: Int) {
        NonBizRequestTracker.enqueue(
            NonBizRequestActionEvent(
                pushResultEventId,
                error = NonBizRequestResult(channelID, result.toString(), "Push")
            )
        )
    }

    /**
     * dispatch calls this on each rejection, and dispatchAssignOrder calls it on its invalid and
     * valid paths alike.
     */
    fun recordPushReport(reportData: PushItem?) {
        PushProcessor.markPushItemRead(reportData)
    }

    /**
     * Posts a system notification only while the app is not in the foreground. The count picks the
     * text: 1 uses the single-order strings, 2 or more formats the count into the plural strings
     * (4 gives the four-order title and content), and 0 or below logs and posts nothing.
     * handleValidAssignOrder passes the order's pushType as the count.
     */
    open fun showNotification(seqId: String?, pushSource: Int?, orderNum: Int) {
        if (!ActivityTracker.isForeground()) {
            LogWarning(TAG) { "[showNotification] for new order($orderNum)" }
            val notifyData = when {
                orderNum == 1 -> {
                    NotificationData<Any>(
                        title = Utils.getResString(R.string.notify_new_order_title),
                        content = Utils.getResString(R.string.notify_new_order_content_single),
                        reportInfo = NotificationReportInfo(
                            seqId = seqId,
                            sourceType = pushSource,
                            type = "new_order"
                        )
                    )
                }
                orderNum > 1 -> {
                    NotificationData<Any>(
                        title = AppUtils.getContext().resources.getString(R.string.notify_new_n_order_title, orderNum),
                        content = AppUtils.getContext().resources.getString(R.string.notify_new_n_order_content, orderNum),
                        reportInfo = NotificationReportInfo(
                            seqId = seqId,
                            sourceType = pushSource,
                            type = "new_order"
                        )
                    )
                }
                else -> {
                    LogInfo(TAG) { "[showNotification] for new order($orderNum) failed" }
                    return
                }
            }
            EmptyNotifyHandler.showNotifyMessage(notifyData)
        } else {
            LogWarning(TAG) { "[showNotification] cancel by app is foreground." }
        }
    }

    /**
     * Converts to an order model first; a null result means nothing is tracked or shown. Otherwise
     * the popup timing is tracked, and autoTakeEnabled of 1 picks the auto-accept dialog while any
     * other value picks the assign dialog, neither cancelable. Any exception from showing the pop
     * is logged and swallowed after the tracking event has already gone out.
     */
    @MainThread
    fun showPopView(assignOrderData: FoodPushProtocol) {
        LogWarning(TAG) { "[showPopView] orderId = ${assignOrderData.orderId}, deliveryId = ${assignOrderData.summaryName}, autoTake: ${assignOrderData.autoTakeEnabled}" }
        LogWarning(TAG) { "[showPopView] assignOrderData: ${assignOrderData.toJson()}" }
        val orderModel = assignOrderData.toOrderModel()
        if (orderModel == null) {
            LogVerbose(TAG) { "[showPopView] convert data failed" }
            return
        }
        reportAutoAcceptPopup(assignOrderData)
        val popInfo = if (assignOrderData.autoTakeEnabled == 1) {
            PopInfo(
                popName = "AutoAcceptOrderDialog",
                data = orderModel,
                cancelable = false
            )
        } else {
            PopInfo(
                popName = "AssignOrderDialog",
                data = orderModel,
                cancelable = false
            )
        }
        try {
            ActivityPopWrapper().showPop(popInfo)
        } catch (e: Exception) {
            LogInfo(TAG) { "[showPopView] failed. msg = ${e.message}" }
        }
    }

    /**
     * Drops the push and marks it read when data is missing, when create_time yields no Long, when
     * OrderUtils rules the message expired by create time, or when body is missing. Only a push
     * that passes all four checks reaches dispatchOrder, with a null seq_id turned into an empty
     * string.
     */
    override fun dispatch(pushMessage: PushMessageWithSource, isSync: Boolean) {
        val pushItem = PushProcessor.buildPushItem(pushMessage, isSync)
        val data = pushMessage.data
        if (data == null) {
            LogInfo(TAG) { "[ignore-push] data is null" }
            logInvalidField("PushMessage.data")
            recordPushReport(pushItem)
            return
        }
        val createTime = data.create_time?.safelyToLong()
        if (createTime == null) {
            LogInfo(TAG) { "[ignore-push] invalid createTime: ${data.create_time}" }
            recordPushReport(pushItem)
            return
        }
        if (OrderUtils.isOrderPushMessageExpired(createTime)) {
            LogInfo(TAG) { "[ignore-push] message expired" }
            recordPushReport(pushItem)
            return
        }
        val body = data.body
        if (body == null) {
            LogInfo(TAG) { "[ignore-push] empty data body" }
            logInvalidField("PushDataSection.body")
            recordPushReport(pushItem)
            return
        }
        dispatchOrder(
            PushMessageTemplate(
                createTime,
                data.channel,
                data.seq_id.orEmpty(),
                isSync,
                pushMessage.pushSourceType,
                body
            ),
            pushItem
        )
    }

    /**
     * 矫正配送单的接单倒计时时间
     *
     * 若发现订单接单倒计时为空或为0，则上报异常，同时改用配置中的接单倒计时时间
     */
    private fun correctTakeDuration(assignOrderData: FoodPushProtocol) {
        // A null or zero duration is reported as an error and replaced with the configured
        // take_duration; any other value, including a negative one, is kept. handleAssignOrder
        // runs this before the repeat check, so the order that saveRepeatedOrder stores already
        // carries the corrected duration.
        val takeDurationMillis = assignOrderData.takeDurationMillis
        if (takeDurationMillis == null || takeDurationMillis == 0L) {
            val errMsg = "delivery[${assignOrderData.summaryName}]'s takeDuration is not valid."
            LogVerbose(TAG) { errMsg }
            ErrorReporter.report(IllegalArgumentException(errMsg))
            val newTakeDuration = ConfigHolder.getAppConfigManager().config.assignOrderConfig.take_duration
            LogVerbose(TAG) { "[correctTakeDuration] from ${assignOrderData.takeDurationMillis} to $newTakeDuration." }
            assignOrderData.setTakeDuration(newTakeDuration)
        }
    }

    /**
     * Rejects an order with no assignType or no delivery summary, reporting invalidResult and
     * marking the push read. A valid order first has its delivery info reported when auto-take is
     * 1; pendingPopCount is then reported as the result, and the push is marked read before any
     * routing. A live, non-sync push with assignType 2 is a free-pick order: its summary parcel
     * goes to the react service as freePickOrderEvent and no pop follows. Synced type-2 pushes and
     * all other types go to handleAssignOrder.
     */
    fun dispatchAssignOrder(parsedPushData: ParsedPushMessage, reportData: PushItem?) {
        val order = parsedPushData.order
        val tag = order.getTag()
        LogDebug(TAG) { "[dispatchAssignOrder] data: ${order.toJson()}" }
        val assignType = order.assignType
        if (assignType == null) {
            LogInfo(TAG) { "[ignore-push] $tag.assignType is null" }
            logInvalidField("$tag.assignType")
            reportPushResult(parsedPushData.pushId.toString(), invalidResult)
            recordPushReport(reportData)
            return
        }
        if (!order.hasDeliverySummary()) {
            LogInfo(TAG) { "[ignore-push] $tag.assignment invalid" }
            logInvalidField("$tag.assignment")
            reportPushResult(parsedPushData.pushId.toString(), invalidResult)
            recordPushReport(reportData)
            return
        }

        if (order.autoTakeEnabled == 1) {
            LogDebug(TAG) { "[dispatchAssignOrder] updateOngoingOrder" }
            order.reportDeliveryInfo()
        }

        reportPushResult(parsedPushData.pushId.toString(), pendingPopCount)
        recordPushReport(reportData)

        // Handle free pick order.
        if (assignType == 2 && !parsedPushData.isSync) {
            val deliverAssignment = order.deliverySummaryParcel
            if (deliverAssignment != null) {
                val rnService = reactService.value
                rnService?.emitEventToRN("freePickOrderEvent", deliverAssignment.toJson())
            } else {
                LogInfo(TAG) { "[ignore-push] $tag not support free pick" }
            }
            return
        }

        handleAssignOrder(parsedPushData)
    }

    /**
     * Drops an order whose summaryName is null or empty, with no report of its own. The remaining
     * steps run on the IO dispatcher in a fixed order: correct the duration, check for repeats
     * (which also stores the order), track pre-filter timing when the condition holds, then check
     * expiry. Because expiry comes after the repeat check, an expired order that is not a repeat
     * is still stored before it is ignored.
     */
    fun handleAssignOrder(parsedPushData: ParsedPushMessage) {
        val order = parsedPushData.order
        val deliveryOrderId = order.summaryName
        val tag = order.getTag()

        if (deliveryOrderId.isNullOrEmpty()) {
            LogInfo(TAG) { "[ignore-order] $tag.deliveryOrderId is null" }
            logInvalidField("$tag.deliveryOrderId")
            return
        }

        LogWarning(TAG) { "[handleAssignOrder] orderId=${order.orderId} deliveryId=$deliveryOrderId" }

        GlobalScope.launch(HandlerDispatchers.ioDispatcher) {
            // Correct order takeDuration.
            correctTakeDuration(order)

            // Check whether the delivery was repeated.
            if (isOrderRepeated(parsedPushData.createTime, deliveryOrderId, order)) {
                LogInfo(TAG) { "[ignore-order] repeated order." }
                return@launch
            }

            if (ShowDialogConditionChecker.isConditionMet()) {
                reportBeforeFilterOrder(order)
            }

            // Check whether the order expired and need to ignore.
            if (OrderUtils.isOrderExpired(parsedPushData.createTime, order)) {
                LogInfo(TAG) { "[ignore-order] expired order." }
                return@launch
            }

            handleValidAssignOrder(
                seqId = parsedPushData.seqId,
                deliveryId = deliveryOrderId,
                pushSource = parsedPushData.sourceType.type,
                assignOrderData = order
            )
        }
    }

    /**
     * Runs on the main dispatcher: it notifies first, then resets ForceNotifyManager. If the
     * dialog condition is not met, no pop is shown here and the order waits for the listener to
     * trigger onPopViewCondition. If it is met, the delivery is set to status 1 on the IO
     * dispatcher before its pop is shown, so a later drain won't show it again. The new-order
     * sound plays in both cases.
     */
    fun handleValidAssignOrder(seqId: String?, deliveryId: String, pushSource: Int?, assignOrderData: FoodPushProtocol) {
        LogWarning(TAG) { "[handleValidAssignOrder] orderId = ${assignOrderData.orderId}, deliveryId = $deliveryId" }

        GlobalScope.launch(HandlerDispatchers.mainDispatcher) {
            showNotification(seqId, pushSource, assignOrderData.pushType)
            ForceNotifyManager.reset()

            if (!ShowDialogConditionChecker.isConditionMet()) {
                LogWarning(TAG) { "[handleValidAssignOrder] wait condition to pop" }
            } else {
                LogWarning(TAG) { "[handleValidAssignOrder] show pop by condition met." }
                withContext(HandlerDispatchers.ioDispatcher) {
                    removePopOrder(deliveryId)
                }
                showPopView(assignOrderData)
            }

            OrderSoundPlayer.play("new_order")
        }
    }
}
