/*
 * Handles a tap on a notification: it reads the id, the hash id and a JSON report payload from the
 * launching Intent, stops the notify sound, deletes the stored notification row, and reports the
 * click to the push action log and the behaviour tracker. launchFromNotification only checks the
 * "launch_from" extra. In onNotificationClick the parsed NotificationReportInfo drives the sound
 * stop, the action log and the tracking, so all three are skipped when the report extra is absent
 * or no report is produced.
 */
package com.dalveren.foody.driver.notiservice.notify

import android.content.Intent
import com.dalveren.apm.base.gson.GsonProvider
import com.dalveren.apm.base.gson.safelyFromJson
import com.dalveren.foody.driver.tracker.TrackerUtils
import com.dalveren.foody.driver.tracker.actionlog.push.PushActionLogReporter
import com.dalveren.foody.push.service.PushSourceType
import app.logging2.LogManager
import notification.NotificationReportInfo
import com.google.gson.reflect.TypeToken

/**
 * 处理通知点击事件(上报 push notification 事件)
 *
 */
object NotificationClickHandler {

    /**
     * 是否从通知入口进入的
     */
    fun launchFromNotification(intent : Intent?): Boolean {
        // Any exception while reading the extra is logged and treated as not launched from a
        // notification; a null intent gives null == 1, which is false.
        return try {
            // A missing extra defaults to 0, so only an explicit 1 counts.
            intent?.getIntExtra("launch_from", 0) == 1
        } catch (e :Exception) {
            LogManager.logInfo("NotificationClickHandler") { "launchFromNotification >>> $e" }
            false
        }
    }

    fun onNotificationClick(intent: Intent?) {
        // With a null intent nothing is deleted, stopped or reported.
        if (intent == null) return
        val notificationId =
            intent.getIntExtra("notification_id", -1)
        val hashId =
            intent.getStringExtra("notification_hash_id")
        val reportInfoStr =
            intent.getStringExtra("notification_report_info")
        // The report is parsed only when the extra exists; otherwise reportInfo stays null.
        val reportInfo: NotificationReportInfo? =
            reportInfoStr?.let {
                GsonProvider.def().safelyFromJson(
                    reportInfoStr,
                    object : TypeToken<NotificationReportInfo>() {}.type
                )
            }
        val directUrl = intent.data

        LogManager.logWarning("NotificationClickHandler") {
            "on notification click. notificationId = $notificationId, hashId = ${hashId}, directUrl = $directUrl."
        }

        // todo 看看这行代码现在是应该放在哪里
        NotificationUtils.stopNotificationSound(reportInfo)

        // Deletion depends only on hashId, so it still runs when there is no report info.
        NotificationUtils.deleteNotificationFromDB(hashId)

        val sourceType = reportInfo?.sourceType
        val seqId = reportInfo?.seqId
        val traceId = reportInfo?.traceId
        if (sourceType != null) {
            // SS 推送(在线/离线)上报 traceId，其余上报 seqId
            val sourceSeqIdOrTraceId = when (sourceType) {
                PushSourceType.NotiSSOnline.type, PushSourceType.NotiSSOffline.type -> traceId
                else -> {
                    seqId
                }
            }
            // If the chosen id is null, no click is logged. For example, an SS online push that
            // carries a seqId but no traceId is not reported.
            sourceSeqIdOrTraceId?.let {
                PushActionLogReporter.onPNClicked(sourceType, it)
            }

        }

        //埋点：Notification Click
        reportInfo?.let {
            // The whole report is sent as JSON with the operation "click".
            TrackerUtils.trackUserBehavior("foody_driver_phone_notifications", pageSection = "push_notification", operation = "click", data = it.toJsonObject())
        }


    }

}
