/*
 * Routes multi-assignment push messages for the driver app. dispatchOrder picks the offline or
 * online path from the source type. Each path turns the JSON body into a
 * MultiAssignmentPushProtocol stamped with arrival time, an MD5 key and source info, then hands it
 * to dispatchAssignOrder. An offline push without deliveries falls back to a token request on the
 * API dispatcher, and the result is dropped if the logged-in user changed meanwhile. Pop-up rows
 * live in the current user's OrderStackingAssignDao: saveRepeatedOrder inserts them under the
 * shared lock, and displayPopList later shows those that have not expired.
 */
package com.dalveren.foody.driver.order.push.new_

import androidx.annotation.WorkerThread
import app.logging2.LogManager
import app.orderdb.OrderStackingAssignDao
import app.orderdb.OrderStackingAssignEntity
import app.threading.HandlerDispatchers
import app.ntp.NtpTimeProvider
import com.dalveren.android.base.common.Secret
import com.dalveren.apm.base.gson.safelyGsonBean
import com.dalveren.apm.base.gson.toJson
import com.dalveren.foody.driver.db.DB
import com.dalveren.foody.driver.login.business.LoginRepository
import com.dalveren.foody.driver.order.OrderUtils
import com.dalveren.foody.driver.order.data.MultiAssignmentPushProtocol
import com.dalveren.foody.driver.order.push.assignments.DeliveriesAssignmentsProtocol
import com.dalveren.foody.push.core.message.PushItem
import delivery.FoodPushProtocol
import com.google.gson.JsonObject
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import order.offline.OfflineOrderOutline

object MultiAssignmentPushProcessor : BaseOrderPushProcessor<OrderStackingAssignEntity>() {

    override val pushType: Int = 14


    /**
     * The current user's DB, read on each use (the object is created at start, before login). While
     * it is null every queue read or insert is a no-op.
     */
    private val assignmentDao get() = DB.instance.currentUserDB?.orderStackingAssignDao

    /**
     * Returns null while no user DB is open, so callers that use ?. on the queue simply skip their
     * work.
     */
    override fun getPopQueue(): OrderStackingAssignDao? {
        return assignmentDao
    }

    override fun dispatchOrder(
        dispatchData: PushMessageTemplate<JsonObject>,
        reportData: PushItem?
    ) {
        // Offline pushes may carry either a full protocol payload or only an outline with a token,
        // so they need the extra fallback that online pushes do not.
        if (dispatchData.sourceType.isOfflineSource()) {
            processOfflinePush(dispatchData, reportData)
        } else {
            processOnlinePush(dispatchData, reportData)
        }
    }

    /**
     * Returns true when a stored row for deliveryId exists and parses, unless auto-take is off and
     * the order has expired. For example, autoTakeEnabled null counts as off, so an expired row
     * yields false and the push is not treated as a repeat.
     */
    override fun isDeliveryTaken(deliveryId: String): Boolean {
        val feedItem = getPopQueue()?.getByPrimaryKey(deliveryId) ?: return false
        val orderInfo =
            feedItem.assignOrderInfo.safelyGsonBean<MultiAssignmentPushProtocol>() ?: return false

        //pre_assign_deliveries 自动检测
        val isAutoTakeEnabled = orderInfo.autoTakeEnabled?.let { it == 1 } ?: false
        //未开启自动检测 且已过期，返回false
        if (!isAutoTakeEnabled && OrderUtils.isOrderExpired(feedItem.createTime, orderInfo)) {
            return false
        }

        LogManager.logWarning("OrderAssignmentPushProcessor") { "[ignore-push] manual taken order repeated." }
        return true
    }

    override fun cachePopList(popList: List<OrderStackingAssignEntity>?) {
        // Only sets status 1 on the given entities in memory; nothing is written back to the DAO
        // here.
        popList?.forEach {
            it.status = 1
        }
    }

    private fun processOfflinePush(
        dispatchData: PushMessageTemplate<JsonObject>,
        reportData: PushItem?
    ) {
        // 1. parse MultiAssignmentPushProtocol instance from PN content directly
        val multiAssignmentPushProtocol = parseProtocol(dispatchData)

        // 2. and available orderId list to dispatch instance directly ?
        if (multiAssignmentPushProtocol != null &&
            multiAssignmentPushProtocol.deliveries?.isNotEmpty() == true
        ) {
            // 3. dispatch order directly
            val dataWrapper = dispatchData.withBody(multiAssignmentPushProtocol)
            // A payload that already lists at least one delivery is dispatched exactly like an
            // online push, and the token request is skipped.
            dispatchAssignOrder(dataWrapper, reportData)
            LogManager.logWarning("OrderAssignmentPushProcessor") {
                "processOfflinePush() >>> available offline pn content, skip token flow"
            }
            return
        }

        // 4. real offline, get available order info by token
        val pnContent = dispatchData.body
        // Fallback: the same body is read as an outline whose token is used to fetch the
        // deliveries.
        val offlineOrderOutline = pnContent.safelyGsonBean<OfflineOrderOutline>()
        if (offlineOrderOutline == null) {
            LogManager.logInfo("OrderAssignmentPushProcessor") { "[ignore-push]<offline> parse failed. json: ${pnContent.toJson()}" }
            reportPushResult(dispatchData.channel.toString(), assignmentFailCode)
            recordPushReport(reportData)
            return
        }
        val multiDeliveryToken = offlineOrderOutline.token
        if (multiDeliveryToken.isNullOrBlank()) {
            LogManager.logInfo("OrderAssignmentPushProcessor") { "[ignore-push]<offline> empty token. json: ${pnContent.toJson()}" }
            reportPushResult(dispatchData.channel.toString(), assignmentFailCode)
            recordPushReport(reportData)
            return
        }

        // The user id is captured before the network call so the answer can be checked against the
        // account that was logged in when the push arrived.
        val beforeRequestUid = LoginRepository.instance.driverInfo.userId
        GlobalScope.launch(HandlerDispatchers.apiDispatcher) {
            // recheck by token
            val multiDeliveriesAssignInfo =
                DeliveriesAssignmentsProtocol().request(multiDeliveryToken)
            if (multiDeliveriesAssignInfo == null) {
                LogManager.logInfo("OrderAssignmentPushProcessor") { "[ignore-push]<offline> can't get deliveries detail" }
                recordPushReport(reportData)
                reportPushResult(
                    dispatchData.channel.toString(),
                    assignmentFailCode
                )
                return@launch
            }
            val afterRequestUid = LoginRepository.instance.driverInfo.userId
            // A uid of 0 or below means no one is logged in, and a different uid means the account
            // switched during the request. In both cases the push report is recorded but no fail
            // code is reported.
            if (afterRequestUid <= 0 || afterRequestUid != beforeRequestUid) {
                LogManager.logInfo("OrderAssignmentPushProcessor") { "[ignore-push]<offline> beforeUID($beforeRequestUid) != afterUID($afterRequestUid)" }
                recordPushReport(reportData)
                return@launch
            }
            // fill ext pn info
            val targetData = offlineOrderOutline.toPushProtocol(multiDeliveriesAssignInfo)
            // These are the same fields that parseProtocol stamps, because the converted protocol
            // does not carry them. The arrival time is read after the request, and the key hashes
            // the original push body, so equal push content gives an equal key on either path.
            targetData.apply {
                pushArriveTime = NtpTimeProvider.instance.getNtpTime().toString()
                uniqueKey = Secret.md5(pnContent.toString()) ?: ""
                pushSource = dispatchData.sourceType.type
                pushSeqId = dispatchData.seqId
            }
            // 3. dispatch order light weight
            val dataWrapper = dispatchData.withBody(targetData)
            dispatchAssignOrder(dataWrapper, reportData)
        }
    }

    private fun processOnlinePush(
        dispatchData: PushMessageTemplate<JsonObject>,
        reportData: PushItem?
    ) {

        val multiAssignmentPushProtocol = parseProtocol(dispatchData)
        if (multiAssignmentPushProtocol == null) {
            LogManager.logInfo("OrderAssignmentPushProcessor") { "[ignore-push]<online> parse failed. json: ${dispatchData.body.toJson()}" }
            recordPushReport(reportData)
            reportPushResult(dispatchData.channel.toString(), assignmentFailCode)
            return
        }
        val dataWrapper = dispatchData.withBody(multiAssignmentPushProtocol)
        dispatchAssignOrder(dataWrapper, reportData)
    }

    /**
     * Returns null only when the body does not parse; otherwise the fields are filled in place on
     * the parsed object. A null MD5 result becomes an empty key.
     */
    private fun parseProtocol(dispatchData: PushMessageTemplate<JsonObject>): MultiAssignmentPushProtocol? {
        val pnContent = dispatchData.body
        val multiAssignmentPushProtocol = pnContent.safelyGsonBean<MultiAssignmentPushProtocol>()
        if (multiAssignmentPushProtocol == null) {
            return null
        }
        multiAssignmentPushProtocol.apply {
            pushArriveTime = NtpTimeProvider.instance.getNtpTime().toString()
            uniqueKey = Secret.md5(pnContent.toString()) ?: ""
            pushSource = dispatchData.sourceType.type
            pushSeqId = dispatchData.seqId
        }
        return multiAssignmentPushProtocol
    }

    override fun displayPopList(popList: List<OrderStackingAssignEntity>?) {
        // Rows that fail to parse are skipped silently. reportBeforeFilterOrder runs for every
        // parsed row, including ones that the expiry check then hides.
        popList?.forEach { feedItem ->
            val orderInfo =
                feedItem.assignOrderInfo.safelyGsonBean<MultiAssignmentPushProtocol>() ?: return@forEach

            //过滤订单出库
            reportBeforeFilterOrder(orderInfo)

            //已过期，隐藏POP，不做其他处理
            if (OrderUtils.isOrderExpired(feedItem.createTime, orderInfo)) {
                LogManager.logWarning("OrderAssignmentPushProcessor") {
                    "[ignore-push] expired, groupId = ${orderInfo.summaryName}"
                }
                return@forEach
            }

            LogManager.logWarning("OrderAssignmentPushProcessor") {
                "[checkAndPopList] show by db.info:" +
                        "\n${orderInfo.toJson()}"
            }
            showPopView(orderInfo)
        }
    }

    @WorkerThread
    override fun saveRepeatedOrder(
        createTime: Long,
        deliveryId: String,
        orderInfo: FoodPushProtocol
    ) {
        // Uses the lock shared with BaseOrderPushProcessor so this insert does not interleave with
        // other queue work guarded by the same lock. New rows start with status 0, and
        // cachePopList later sets status 1 on entities.
        synchronized(BaseOrderPushProcessor.lock) {
            getPopQueue()?.insert(
                OrderStackingAssignEntity(
                    deliveryId, createTime, 0, orderInfo.toJson(), orderInfo.protocolVersion
                )
            )
        }
    }

}
