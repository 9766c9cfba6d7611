/*
 * Shows a system notification for a pushed NotificationData and keeps a database row for it until
 * it is tapped or dismissed. showNotifyMessage first checks the user's switch and the notification
 * permission, then calls showNotification. showNotification renders the HTML title and content,
 * gives the tap and dismiss PendingIntents the same notification id and row key, and posts the
 * notification. A strategy chosen by the report-info type creates the channel and applies
 * defaults. Subclasses supply only the URI that a tap opens, and the counters in the companion are
 * shared by every subclass.
 */
package com.dalveren.foody.driver.notiservice.notify.processor

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.text.Html
import android.text.Spanned
import androidx.core.app.NotificationCompat
import appstate.AppContextHolder
import com.dalveren.foody.driver.MainActivity
import com.dalveren.foody.driver.aop.AOPHelper
import com.dalveren.foody.driver.db.DB
import com.dalveren.foody.driver.id.R
import com.dalveren.foody.driver.notiservice.notify.NotificationService
import com.dalveren.foody.driver.notiservice.notify.NotificationUtils
import com.dalveren.foody.driver.order.sound.OrderSoundPlayer
import com.dalveren.foody.driver.tracker.TrackerUtils
import app.json.toJsonString
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import app.logging2.logWarning as logW
import notification.NotificationData
import notification.buildSummary
import notification3.NotificationTableItem
import notificationsettings.NotificationSettingsStore
import app.notify.NotificationStrategyFactory
import app.threading.HandlerDispatchers
import java.util.concurrent.atomic.AtomicInteger

abstract class BaseNotificationHandler<T> {

    /**
     * Its notifySwitchSp is read on each showNotifyMessage call, so a change takes effect for the
     * next notification.
     */
    protected val notificationSwitch = NotificationSettingsStore()

    companion object {
        // Shared by all handlers, so ids do not collide across subclasses; it starts from 0 again
        // whenever the process restarts.
        private val notificationIdCounter = AtomicInteger(0)
        // Each notification takes two codes, content first and then delete. With
        // FLAG_UPDATE_CURRENT, a matching request code and equal intent would reuse an existing
        // PendingIntent, so distinct codes keep each notification's extras apart.
        private val requestCodeCounter = AtomicInteger(0)
    }

    /**
     * Android 12 (S) and above require an explicit mutability flag on PendingIntents; older
     * versions only update the extras.
     */
    private val pendingFlag: Int =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        else
            PendingIntent.FLAG_UPDATE_CURRENT

    /**
     * Fired when the user dismisses the notification, passing its id, its row's hash id and report
     * info to NotificationService (which deletes the row and stops the notification's sound by the
     * report info's type).
     */
    private fun createDeleteIntent(notificationId: Int, notificationData: NotificationData<T>): PendingIntent {
        val intent = Intent(AppContextHolder.context, NotificationService::class.java).apply {
            putExtra("notification_id", notificationId)
            putExtra("notification_hash_id", hashIdOf(notificationData))
            notificationData.reportInfo?.let {
                putExtra("notification_report_info", it.toJsonString())
            }
        }
        return AOPHelper.getServicePendingIntent(
            AppContextHolder.context,
            requestCodeCounter.getAndIncrement(),
            intent,
            pendingFlag
        )
    }

    private fun createContentIntent(
        notificationId: Int,
        notificationData: NotificationData<T>
    ): PendingIntent {
        val intent = Intent(AppContextHolder.context, MainActivity::class.java).apply {
            data = getClickIntentData(notificationData)
            putExtra("notification_id", notificationId)
            putExtra("notification_hash_id", hashIdOf(notificationData))
            notificationData.reportInfo?.let {
                putExtra("notification_report_info", it.toJsonString())
            }
            putExtra("launch_from", 1)
            putExtra("notification_content", notificationData.content)
        }
        return AOPHelper.getActivityPendingIntent(
            AppContextHolder.context,
            requestCodeCounter.getAndIncrement(),
            intent,
            pendingFlag
        )
    }

    /** The key of the notification's row, which a tap or a dismiss deletes. */
    private fun hashIdOf(notificationData: NotificationData<T>) = notificationData.hashCode().toString()

    /**
     * Subclasses return the deep link that a tap opens; a null return leaves the intent without
     * data, so MainActivity opens with extras only.
     */
    protected abstract fun getClickIntentData(notificationData: NotificationData<T>): Uri?

    private fun fromHtml(text: String?): Spanned {
        // FROM_HTML_MODE_LEGACY exists only from N onward; older versions use the one-argument
        // form.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY)
        } else {
            Html.fromHtml(text)
        }
    }

    private fun showNotification(notificationData: NotificationData<T>) {
        val ctx = AppContextHolder.context
        val notificationManager =
            ctx.getSystemService(Context.NOTIFICATION_SERVICE) as? NotificationManager
        // The channel id must match the one passed to createChannel below, or the notification has
        // no channel on Android O and later.
        val builder =
            NotificationCompat.Builder(ctx, "FoodyNotify")
        val notificationSoundCompat =
            NotificationStrategyFactory.instance.create(notificationData.reportInfo?.type ?: "")
        // The id is taken before both intents are built, so the tap, the dismiss and notify all
        // refer to the same notification.
        val notificationId = notificationIdCounter.getAndIncrement()
        val title: Spanned = fromHtml(notificationData.title)
        val content: Spanned = fromHtml(notificationData.content)
        builder
            .setSmallIcon(R.mipmap.ic_launcher)
            .setContentTitle(title)
            .setContentText(content)
            .setStyle(NotificationCompat.BigTextStyle().bigText(content))
            .setContentIntent(createContentIntent(notificationId, notificationData))
            .setDeleteIntent(createDeleteIntent(notificationId, notificationData))
            .setAutoCancel(true)
        notificationManager?.let {
            notificationSoundCompat.createChannel(
                it,
                "FoodyNotify",
                "FoodyNotify"
            )
        }
        // applyDefaults runs after the builder settings above, so the strategy's values win where
        // they overlap.
        val notification = notificationSoundCompat.applyDefaults(builder).build()
        logW("NotificationProcessor") { "showNotification notify id:$notificationId" }
        // When the manager is null nothing is posted, but the row insert and the impression
        // tracking below still run.
        notificationManager?.notify(notificationId, notification)
        GlobalScope.launch(HandlerDispatchers.ioDispatcher) {
            // The insert is fire-and-forget, is skipped when there is no current user database,
            // and uses the same key that the intents carry.
            DB.currentUserDB?.notificationDao?.insert(NotificationTableItem(hashIdOf(notificationData)))
        }
        // Only types missing from the order sound list are prepared here; a missing type is
        // checked as an empty string.
        if (!OrderSoundPlayer.getOrderSoundTypes().contains(notificationData.reportInfo?.type ?: "")) {
            GlobalScope.launch(HandlerDispatchers.mainDispatcher) {
                notificationSoundCompat.onPrepare()
            }
        }
        // An impression is tracked only when report info is present.
        notificationData.reportInfo?.let {
            TrackerUtils.trackUserBehavior(
                "foody_driver_phone_notifications",
                pageSection = "push_notification",
                operation = "impression",
                data = it.toJsonObject()
            )
        }
    }

    /**
     * The switch is checked before the permission; if either is off, the call only logs and
     * returns.
     */
    open fun showNotifyMessage(notificationData: NotificationData<T>) {
        logW("NotificationProcessor") { "showNotifyMessage() >>> schedule notificationData: ${ notificationData.buildSummary() }" }
        if(notificationSwitch.notifySwitchSp){
            val ctx = AppContextHolder.context
            if (!NotificationUtils.areNotificationsEnabled2(ctx)) {
                logW("NotificationProcessor") { "no notify permission" }
                return
            }
        }else{
            logW("NotificationProcessor") { "notification switch is close" }
            return
        }
        showNotification(notificationData)
    }
}
