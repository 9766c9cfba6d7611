/*
 * Handles single order-assignment pushes. dispatchOrder parses the raw JSON body into
 * FoodSingleAssignmentPush and stamps it with NTP arrival time, source type and sequence id. It
 * then passes the push to dispatchAssignOrder, or records and reports a failure when parsing
 * fails. The remaining overrides back the pop queue with the current user's OrderAssignDao.
 * saveRepeatedOrder stores the protocol as JSON with status 0, and cachePopList marks entities
 * with status 1. isDeliveryTaken and displayPopList both parse the stored JSON back and decide by
 * auto-take flag and expiry.
 */
package com.dalveren.foody.driver.order.push.new_

import androidx.annotation.WorkerThread
import com.dalveren.android.base.common.gson.Gsons
import com.dalveren.android.base.common.gson.safelyToJsonObject
import com.dalveren.apm.base.gson.GsonProvider
import com.dalveren.apm.base.gson.safelyFromJson
import com.dalveren.apm.base.gson.toJson
import com.dalveren.foody.driver.db.DB
import com.dalveren.foody.driver.order.OrderUtils
import com.dalveren.foody.driver.push.AbsWssPushProcessor
import com.dalveren.foody.push.core.message.PushItem
import com.google.gson.JsonObject
import app.logging2.LogManager
import app.ntp.NtpTimeProvider
import app.orderdb.OrderAssignDao
import app.orderdb.OrderAssignEntity
import delivery.FoodPushProtocol
import delivery.FoodSingleAssignmentPush
import com.google.gson.reflect.TypeToken

@Deprecated(message = "被 FoodMultiAssignmentPushProcessor 替换")
object FoodSingleAssignmentPushProcessor : BaseOrderPushProcessor<OrderAssignEntity>() {

    override val pushType: Int = 1


    /**
     * The current user's database, read on each use (the object is created at start, before login).
     * It is null while there is none, and every queue operation is then skipped.
     */
    private val orderStore: OrderAssignDao? get() = DB.currentUserDB?.orderAssignDao

    override fun dispatchOrder(dispatchData: PushMessageTemplate<JsonObject>, reportData: PushItem?) {
        // foody-push中的原始数据
        val jsonObject = dispatchData.body as JsonObject
        // 将推送内容解析为自定义结构数据
        val assignOrderData = GsonProvider.def().safelyFromJson<FoodSingleAssignmentPush>(jsonObject, object : TypeToken<FoodSingleAssignmentPush>() {}.type)
        // These fields are stamped only when parsing succeeds. The arrival time is kept as the
        // string form of the NTP time, not the device clock.
        assignOrderData?.apply {
            setPushArriveTime(NtpTimeProvider.ntpTime.toString())
            pushSource = dispatchData.sourceType.type
            pushSeqId = dispatchData.seqId
        }
        // A failed parse is logged, recorded in the push report and reported with
        // assignmentFailCode on this channel, and nothing is dispatched.
        if (assignOrderData == null) {
            LogManager.logInfo("order.PushProcessor") { "[ignore-push]<offline> parse failed. json: ${jsonObject.toJson()}" }
            recordPushReport(reportData)
            reportPushResult(dispatchData.channel.toString(), assignmentFailCode)
            return
        }
        // 把解析后的 FoodSingleAssignmentPush 再塞回去
        dispatchAssignOrder(dispatchData.withBody(assignOrderData), reportData)
    }

    /**
     * Looks up a queued entry with the same delivery id. It counts as taken if the stored order
     * was auto-taken (flag 1) or has not yet expired relative to its createTime. An expired manual
     * order, or one whose stored JSON cannot be parsed, returns false, so the new push is not
     * blocked.
     */
    override fun isDeliveryTaken(deliveryId: String): Boolean {
        getPopQueue()?.getByDeliveryOrderId(deliveryId)?.let { lastData ->
            val lastOrderInfo = lastData.assignOrderInfo
                    .run { Gsons.DEFAULT.safelyFromJson(this, FoodSingleAssignmentPush::class.java) }
            if (lastOrderInfo != null &&
                    (lastOrderInfo.getAutoTakeFlag() == 1 || !OrderUtils.isOrderExpired(lastData.createTime, lastOrderInfo))) {
                LogManager.logWarning("order.PushProcessor") { "ignore this manual taken order because it's repeated." }
                return true
            }
        }
        return false
    }

    override fun cachePopList(popList: List<OrderAssignEntity>?) {
        // This only sets status 1 on each given entity; no DAO call is made here.
        popList?.forEach { it.status = 1 }
    }

    /**
     * Entries are handled one by one. An entry whose JSON does not parse is skipped without a log.
     * reportBeforeFilterOrder runs before the expiry check, so expired orders are still reported.
     */
    override fun displayPopList(popList: List<OrderAssignEntity>?) {
        popList?.forEach {
            val orderAssignInfo = it.assignOrderInfo
                    .run { Gsons.DEFAULT.safelyFromJson(this, FoodSingleAssignmentPush::class.java) }
            if (orderAssignInfo != null) {
                LogManager.logWarning("order.PushProcessor") { "get data from db, data is: $orderAssignInfo, json: ${it.assignOrderInfo}" }
                reportBeforeFilterOrder(orderAssignInfo)
                if (OrderUtils.isOrderExpired(it.createTime, orderAssignInfo)) {
                    LogManager.logWarning("order.PushProcessor") { "ignore this cache order because it is expired. deliveryId = ${orderAssignInfo.getSummary()?.deliveryOrderId}" }
                    // This skips only the current entry; later entries are still checked.
                    return@forEach
                }

                LogManager.logWarning("order.PushProcessor") { "AssignOrder valid, show pop view depends on db.info:\n${Gsons.DEFAULT.safelyToJsonObject(orderAssignInfo)}" }
                showPopView(orderAssignInfo)
            }
        }
    }

    @WorkerThread
    override fun saveRepeatedOrder(createTime: Long, deliveryId: String, orderInfo: FoodPushProtocol) {
        // Inserts happen under lock. The row starts at status 0, compared with the status 1 set by
        // cachePopList. If there is no user database, the insert is skipped but the log line below
        // is still written.
        synchronized(lock) {
            getPopQueue()?.insert(
                OrderAssignEntity(
                    deliveryOrderId = deliveryId,
                    createTime = createTime,
                    status = 0,
                    assignOrderInfo = Gsons.DEFAULT.toJson(orderInfo)
                )
            )
            LogManager.logWarning("order.PushProcessor") { "db inserted, data: $orderInfo, json: ${Gsons.DEFAULT.toJson(orderInfo)}" }
        }
    }

    override fun getPopQueue() = orderStore
}
