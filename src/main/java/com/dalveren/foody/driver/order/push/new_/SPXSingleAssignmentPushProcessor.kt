/*
 * Handles single-assignment order pushes. dispatchOrder parses the push body into a
 * SingleAssignPushProtocol, stamps it and passes it to dispatchAssignOrder, or reports a failure
 * when parsing gives null. saveRepeatedOrder writes repeated orders as JSON rows into the current
 * user's SpxOrderAssignDao, and isDeliveryTaken and displayPopList read those rows back and parse
 * them again. Every queue access goes through getPopQueue.
 */
package com.dalveren.foody.driver.order.push.new_

import androidx.annotation.WorkerThread
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import com.dalveren.android.base.common.gson.Gsons
import com.dalveren.android.base.common.gson.safelyFromJson
import com.dalveren.android.base.common.gson.safelyFromJsonElementType
import com.dalveren.android.base.common.gson.safelyToJsonObject
import com.dalveren.foody.driver.db.DB
import com.dalveren.foody.driver.order.OrderUtils
import com.dalveren.foody.driver.push.AbsWssPushProcessor
import com.dalveren.foody.push.core.message.PushItem
import delivery.FoodPushProtocol
import delivery.SingleAssignPushProtocol
import com.dalveren.apm.base.gson.toJson
import app.logging2.LogManager
import app.ntp.NtpTimeProvider
import app.orderdb.OrderAssignItem
import app.orderdb.SpxOrderAssignDao

@Deprecated("被 SPXMultiAssignmentPushProcessor 替换")
object SPXSingleAssignmentPushProcessor : BaseOrderPushProcessor<OrderAssignItem>() {

    override val pushType: Int = 11


    /**
     * The current user's DB, read on each use (the object is created at start, before login). It
     * is null while no user is logged in, and every queue call then does nothing.
     */
    internal val orderDb: SpxOrderAssignDao? get() = DB.currentUserDB?.spxAssignDao

    override fun getPopQueue(): SpxOrderAssignDao? = orderDb

    override fun dispatchOrder(
        dispatchData: PushMessageTemplate<JsonObject>,
        reportData: PushItem?
    ) {
        val jsonObject = dispatchData.body
        // apply runs only on a non-null result, so a failed parse skips the stamping and reaches
        // the null branch below. The arrival time is the NTP clock value turned into a string.
        val assignOrderData = Gsons.DEFAULT.safelyFromJsonElementType<SingleAssignPushProtocol?>(
            jsonObject,
            object : TypeToken<SingleAssignPushProtocol?>() {}.type
        )?.apply {
            pushSource = dispatchData.sourceType.type
            pushSeqId = dispatchData.seqId
            pushArriveTime = NtpTimeProvider.getNtpTime().toString()
        }

        // On a null parse, the push is still recorded and a result is reported with
        // assignmentFailCode for the channel as a string. Nothing is dispatched.
        if (assignOrderData == null) {
            LogManager.logError("order.SPXPushProcessor") {
                "[ignore-push]<offline> parse failed. json: ${jsonObject.toJson()}"
            }
            recordPushReport(reportData)
            reportPushResult(
                channelID = "${dispatchData.channel}",
                result = assignmentFailCode
            )
            return
        }

        // The stamped protocol replaces the raw JsonObject as the body handed to
        // dispatchAssignOrder.
        val reportTemplate = dispatchData.withBody(assignOrderData)
        dispatchAssignOrder(reportTemplate, reportData)
    }

    /**
     * Returns true only when a stored row exists for the id, its JSON parses, and autoTakeEnabled
     * is 1 or the order has not expired. The return inside apply leaves the whole method because
     * apply is inline. A missing row, a parse failure or an expired manual order gives false.
     */
    override fun isDeliveryTaken(deliveryId: String): Boolean {
        getPopQueue()?.getByDeliveryOrderId(deliveryId)?.let { orderItem ->
            Gsons.DEFAULT.safelyFromJson(
                orderItem.spxAssignOrderInfo,
                SingleAssignPushProtocol::class.java
            )?.apply {
                if (autoTakeEnabled == 1
                    || !OrderUtils.isOrderExpired(orderItem.createTime, this)
                ) {
                    LogManager.logWarning("order.SPXPushProcessor") { "ignore this manual taken order because it's repeated." }
                    return true
                }
            }
        }
        return false
    }

    /**
     * Only sets status to 1 on the given objects, which saveRepeatedOrder created with 0. No DAO
     * call is made here.
     */
    override fun cachePopList(popList: List<OrderAssignItem>?) {
        popList?.forEach {
            it.status = 1
        }
    }

    /**
     * Rows whose JSON does not parse are skipped silently. reportBeforeFilterOrder runs before the
     * expiry check, so expired orders are still reported but only logged, never shown.
     */
    override fun displayPopList(popList: List<OrderAssignItem>?) {
        popList?.forEach {
            Gsons.DEFAULT.safelyFromJson(
                it.spxAssignOrderInfo,
                SingleAssignPushProtocol::class.java
            )?.let { orderAssignInfo ->
                reportBeforeFilterOrder(orderAssignInfo)
                if (OrderUtils.isOrderExpired(it.createTime, orderAssignInfo)) {
                    val deliveryId = orderAssignInfo.express?.id
                    LogManager.logWarning("order.SPXPushProcessor") { "ignore this cache order because it is expired. deliveryId = $deliveryId" }
                } else {
                    LogManager.logWarning("order.SPXPushProcessor") {
                        "AssignOrder valid, show pop view depends on db.info:\n" + Gsons.DEFAULT.safelyToJsonObject(
                            orderAssignInfo
                        )
                    }
                    showPopView(orderAssignInfo)
                }
            }
        }
    }

    @WorkerThread
    override fun saveRepeatedOrder(
        createTime: Long,
        deliveryId: String,
        orderInfo: FoodPushProtocol
    ) {
        // Under the shared lock, inserts a row with status 0 and the protocol serialized to JSON,
        // which the readers above parse back.
        synchronized(lock) {
            getPopQueue()?.insert(
                OrderAssignItem(
                    expressId = deliveryId,
                    createTime = createTime,
                    status = 0,
                    spxAssignOrderInfo = Gsons.DEFAULT.toJson(orderInfo)
                )
            )
        }
    }
}
