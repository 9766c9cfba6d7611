/*
 * Turns three kinds of received push into PushActionLog records and hands each one to
 * PushActionLogReporter.onPushReceived. Extension functions do the mapping, and each stamps the
 * logged-in driver id and the current NTP time as the receive time. The FCM path tags the offline
 * source and uses the report task id as the channel, while the Notification path tags the online
 * source. Notification and push-detail inputs that lack a trace id are skipped.
 */
package push

import androidx.annotation.AnyThread
import app.ntp.NtpTimeProvider
import com.dalveren.foody.driver.login.business.LoginRepository
import com.dalveren.foody.driver.notiservice.fcm.FcmNotiMessage
import com.dalveren.foody.driver.tracker.actionlog.push.PushActionLogReporter
import com.dalveren.foody.push.service.PushSourceType
import com.dalveren.protocol.action.Notification
import push.message.PushMessageWithSource
import pushlog.PushActionLog
import pushreport.PushReportParams

object PushActionLogger {
    val instance get() = this
    /**
     * Unlike the other mappers, this one never returns null; traceId and cTime are passed through
     * as they are.
     */
    fun FcmNotiMessage.toFcmActionLog(params: PushReportParams) = PushActionLog(
        source = PushSourceType.NotiSSOffline.type,
        traceId = traceId,
        driverId = LoginRepository.instance.getDriverInfo().userId.toString(),
        serverTime = cTime,
        receiveTime = NtpTimeProvider.instance.getNtpTime().toString(),
        channel = params.taskId.toString()
    )

    fun Notification.toNotificationActionLog(): PushActionLog? {
        // With no trace context or trace id the result is null, so logNotification reports
        // nothing.
        val traceId = trace_context?.trace_id ?: return null
        return PushActionLog(
            source = PushSourceType.NotiSSOnline.type,
            traceId = traceId,
            driverId = LoginRepository.instance.getDriverInfo().userId.toString(),
            serverTime = ctime?.toString() ?: "",
            receiveTime = NtpTimeProvider.instance.getNtpTime().toString(),
            channel = task_name ?: ""
        )
    }

    fun PushMessageWithSource.toPushDetailActionLog(): PushActionLog? {
        // The source comes from the message itself, unlike the fixed sources of the other two
        // mappers.
        val traceId = traceId ?: return null
        return PushActionLog(
            source = pushSourceType.type,
            traceId = traceId,
            driverId = LoginRepository.instance.getDriverInfo().userId.toString(),
            serverTime = data?.create_time ?: "",
            receiveTime = NtpTimeProvider.instance.getNtpTime().toString(),
            channel = data?.channel?.toString() ?: ""
        )
    }

    /**
     * 记录 [FcmNotiMessage] 上报
     *
     * @param notification 已经解析好的 [FcmNotiMessage]
     */
    @AnyThread
    fun logFcmMessage(notification: FcmNotiMessage, params: PushReportParams) {
        val actionLog = notification.toFcmActionLog(params)
        PushActionLogReporter.onPushReceived(actionLog)
    }

    /**
     * 记录 [Notification] 上报
     *
     * @param notification 已经解析好的 [Notification]
     */
    @AnyThread
    fun logNotification(notification: Notification) {
        val actionLog = notification.toNotificationActionLog() ?: return
        PushActionLogReporter.onPushReceived(actionLog)
    }

    @AnyThread
    fun logPushDetails(pushDetails: List<PushMessageWithSource>) {
        if (pushDetails.isEmpty()) return
        // Entries without a trace id are dropped, and the rest are reported one by one in list
        // order.
        val actionLogList = pushDetails.mapNotNull { it.toPushDetailActionLog() }
        actionLogList.forEach {
            PushActionLogReporter.onPushReceived(it)
        }
    }
}
