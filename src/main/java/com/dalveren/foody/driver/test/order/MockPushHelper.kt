/*
 * Injects a test push message into the app, either through the offline push listeners or through
 * the push message service, optionally rewriting it first so it reads as a fresh order.
 * convertMock parses the JSON as a PushMessage, stamps a new create time and sequence id from NTP
 * time, and hands the body to mockBody. mockBody picks a parser by channel and moves the take
 * deadline and, for food and spx orders, the delivery id. On the offline path, mock stores the
 * detail string in pendingPushDetail before notifying listeners, and takePendingPushDetail hands
 * it out once and clears it.
 */
package com.dalveren.foody.driver.test.order

import com.dalveren.apm.base.gson.GsonProvider
import com.dalveren.apm.base.gson.safelyFromJson
import com.dalveren.foody.driver.order.data.MultiAssignmentPushProtocol
import com.dalveren.foody.fcm.IOfflinePushManager
import com.dalveren.foody.push.core.message.PushMessage
import com.dalveren.foody.push.service.IPushMessageService
import delivery.FoodSingleAssignmentPush
import delivery.SingleAssignPushProtocol
import com.dalveren.apm.base.gson.toJson
import app.json.toJsonTree
import com.google.gson.JsonObject as JsonTree
import app.logging2.logDebug
import app.logging2.logVerbose
import app.logging2.logWarning
import app.ntp.NtpTimeProvider
import order.offline.OfflineOrderOutline
import com.google.gson.reflect.TypeToken
import app.services.SpearServiceLoader

object MockPushHelper {

    private const val TAG = "MockPush#Helper"

    /**
     * Written only by mock on the offline path, and read and reset by takePendingPushDetail.
     */
    @JvmField
    var pendingPushDetail: String? = null

    /**
     * A second call before the next offline mock returns null, because the field is cleared on
     * every take.
     */
    fun takePendingPushDetail(): String? {
        val result = pendingPushDetail
        pendingPushDetail = null
        return result
    }

    fun mock(mockDataStr: String, convertToNewOrder: Boolean, fromOffline: Boolean, pushDetail: String?) {
        logDebug(TAG) { "[mock][c=$convertToNewOrder][off=$fromOffline] content=$mockDataStr detail=$pushDetail" }
        val mockData = convertMock(mockDataStr, convertToNewOrder, fromOffline)
        if (fromOffline) {
            // Stored before the listeners run, so it is already set if a listener takes it while
            // handling the message.
            pendingPushDetail = pushDetail
            // If the service or its listener list is null, the message is not delivered and no
            // error is raised.
            SpearServiceLoader.getService(IOfflinePushManager::class.java)
                ?.getMessageListenerList()?.forEach {
                    it.onMessage(mapOf("msg" to mockData))
                }
        } else {
            SpearServiceLoader.getService(IPushMessageService::class.java)
                ?.mockPushMessage(mockData)
        }
    }

    /**
     * Returns the input unchanged in three cases: no conversion is requested, the JSON does not
     * parse, or the parsed message has no data section.
     */
    fun convertMock(mockDataStr: String, convertToNewOrder: Boolean, fromOffline: Boolean): String {
        if (!convertToNewOrder) {
            return mockDataStr
        }
        val pushMessage: PushMessage? = GsonProvider.def()
            .safelyFromJson<PushMessage>(mockDataStr, object : TypeToken<PushMessage>() {}.type)
        val dataSection = pushMessage?.data ?: run {
            logVerbose(TAG) { "[convertMock] data is empty" }
            return mockDataStr
        }
        // Example: if NTP time is 1000, create_time becomes "1000", seq_id becomes "1001", and
        // mockBody sets delivery ids to "1002", so all three come from one clock reading.
        val current = NtpTimeProvider.getNtpTime()
        logWarning(TAG) { "[convertMock] createTime ${dataSection.create_time} to $current" }
        val seqId = current + 1
        logWarning(TAG) { "[convertMock] originSeqId ${dataSection.seq_id} to $seqId" }
        val convertDataSection = dataSection.copy(
            create_time = "$current",
            seq_id = "$seqId",
            body = mockBody(dataSection.body, dataSection.channel, current, fromOffline)
        )
        val convertPushData = PushMessage(convertDataSection)
        convertPushData.type = pushMessage.type
        // Offline listeners receive only the data section as JSON, while the push service receives
        // the full message with the original type copied onto it.
        val messageMock = if (fromOffline) convertDataSection.toJson()
        else convertPushData.toJson()
        return messageMock
    }

    fun mockBody(
        body: JsonTree?,
        channel: Int,
        current: Long,
        fromOffline: Boolean
    ): JsonTree? {
        // This is computed before the null check and is not used by the group channels 14 and 15.
        val deliveryId = "${current + 2}"
        if (body == null) {
            return body
        }
        // Any channel other than 1, 9, 11, 12, 14 or 15, or a body that fails to parse for its
        // channel, comes back as the same body object.
        when (channel) {
            // food orders
            1, 9 -> {
                val parsed = GsonProvider.def().safelyFromJson<FoodSingleAssignmentPush>(body, object :
                    TypeToken<FoodSingleAssignmentPush>() {}.type) ?: return body
                // A missing take duration counts as zero, so the deadline equals current. For
                // example, a duration of 30000 with current 1000 gives "31000".
                val takeEndTime = current + (parsed.getTakeDuration() ?: 0L)
                logWarning(TAG) { "[convertMock][food] takeEndTime ${parsed.getEndTimeText()} to $takeEndTime" }
                parsed.takeEndTime = "$takeEndTime"
                logWarning(TAG) { "[convertMock][food] deliveryOrderId ${parsed.getSummary()?.deliveryOrderId} to $deliveryId" }
                // The delivery id is only set when a summary is present; otherwise the body keeps
                // its new deadline with the old id.
                parsed.getSummary()?.deliveryOrderId = deliveryId
                return parsed.toJsonTree()
            }
            // spx orders
            11, 12 -> {
                val parsed = GsonProvider.def().safelyFromJson<SingleAssignPushProtocol>(body, object :
                    TypeToken<SingleAssignPushProtocol>() {}.type) ?: return body
                val takeEndTime = current + (parsed.takeDuration ?: 0)
                logWarning(TAG) { "[convertMock][spx] takeEndTime ${parsed.takeEndTime} to $takeEndTime" }
                parsed.takeEndTime = "$takeEndTime"
                logWarning(TAG) { "[convertMock][spx] deliveryOrderId ${parsed.express?.id} to $deliveryId" }
                // When express is null, the id is skipped and only takeEndTime changes.
                parsed.express?.id = deliveryId
                return parsed.toJsonTree()
            }
            // group orders
            14, 15 -> {
                // Offline group bodies are parsed with the offline outline model and online ones
                // with the multi-assignment protocol. Both paths change only takeEndTime, using a
                // copy.
                if (fromOffline) {
                    val parsed = GsonProvider.def().safelyFromJson<OfflineOrderOutline>(body, object :
                        TypeToken<OfflineOrderOutline>() {}.type) ?: return body
                    val takeEndTime = current + (parsed.takeDuration ?: 0)
                    logWarning(TAG) { "[convertMock][group] takeEndTime ${parsed.takeEndTime} to $takeEndTime" }
                    return parsed.copy(takeEndTime = "$takeEndTime").toJsonTree()
                } else {
                    val parsed = GsonProvider.def().safelyFromJson<MultiAssignmentPushProtocol>(body, object :
                        TypeToken<MultiAssignmentPushProtocol>() {}.type) ?: return body
                    val takeEndTime = current + (parsed.takeDuration ?: 0)
                    logWarning(TAG) { "[convertMock][group] takeEndTime ${parsed.takeEndTime} to $takeEndTime" }
                    return parsed.copy(takeEndTime = "$takeEndTime").toJsonTree()
                }
            }
            else -> {}
        }
        return body
    }
}
