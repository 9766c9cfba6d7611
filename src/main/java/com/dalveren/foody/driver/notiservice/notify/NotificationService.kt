/*
 * A started Service that cannot be bound and does notification cleanup. Once
 * IntentSecurityValidationUtils accepts the Intent, it parses the report JSON, deletes the stored
 * notification by hash id, stops its sound, and then stops itself for this start request. A
 * rejected Intent stops the service at once without doing any of that work. Unlike the click
 * handler, it does not report clicks.
 */
package com.dalveren.foody.driver.notiservice.notify

import android.app.Service
import android.content.Intent
import android.os.IBinder
import com.dalveren.android.base.common.IntentSecurityValidationUtils
import com.dalveren.apm.base.gson.GsonProvider
import com.dalveren.apm.base.gson.safelyFromJson
import app.logging2.LogManager
import notification.NotificationReportInfo
import com.google.gson.reflect.TypeToken

/**
 * Notification processor class to process all the commands.
 */
class NotificationService : Service() {

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // All the work is gated on this check, so a rejected Intent never reaches the DB delete or
        // the sound stop.
        return if (IntentSecurityValidationUtils.checkIntentValid (intent)){
            // The safe call is still needed because the compiler cannot see that validation
            // excluded a null intent.
            val hashId = intent?.getStringExtra("notification_hash_id")
            val reportInfoStr =
                intent?.getStringExtra("notification_report_info")
            val reportInfo: NotificationReportInfo? =
                reportInfoStr?.let {
                    GsonProvider.def().safelyFromJson(
                        reportInfoStr,
                        object : TypeToken<NotificationReportInfo>() {}.type
                    )
                }
            LogManager.logWarning("NotificationProcessor") { "onStartCommand:$hashId" }
            NotificationUtils.deleteNotificationFromDB(hashId)
            NotificationUtils.stopNotificationSound(reportInfo)
            // stopSelf(startId) only stops the service if this is the most recent start request,
            // so a newer command that arrives meanwhile keeps it alive.
            stopSelf(startId)
            // The base implementation's start mode becomes this branch's result.
            super.onStartCommand(intent, flags, startId)
        }else{
            // Without a startId, the service stops no matter what other start requests are
            // pending.
            stopSelf()
            try {
                super.onStartCommand(intent, flags, startId)
            }catch (throwable: Throwable) {
                LogManager.logVerbose(
                    "NotificationProcessor",
                ) { "NotificationService onStartCommand error:$throwable" }
                // If the base call throws, the error is logged and 0 is returned instead of the
                // exception propagating.
                return 0
            }
        }
    }

    override fun onBind(intent: Intent): IBinder? {
        return null //override this method and return null to keep the service from being bound.
    }

}
