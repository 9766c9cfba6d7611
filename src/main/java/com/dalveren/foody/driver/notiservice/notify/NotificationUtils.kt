/*
 * Shared cleanup helpers used by both the click handler and NotificationService. One removes a
 * stored notification row by hash id on an IO coroutine. Another cancels the notify sound unless
 * the report type is one of the order sound types. Both launch in GlobalScope and return
 * immediately, so callers never wait for the work to finish.
 */
package com.dalveren.foody.driver.notiservice.notify

import android.content.Context
import androidx.core.app.NotificationManagerCompat
import com.dalveren.foody.driver.db.DB
import com.dalveren.foody.driver.notiservice.utils.NotifySoundUtils
import com.dalveren.foody.driver.order.sound.OrderSoundPlayer
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import app.logging2.LogManager
import notification.NotificationReportInfo
import notification3.NotificationTableItem
import app.threading.ioDispatcher
import app.threading.mainDispatcher

object NotificationUtils {

    /**
     * The row is deleted using an item built from only the hash id. Nothing is deleted when hashId
     * is null or when there is no current user DB.
     */
    fun deleteNotificationFromDB(hashId: String?) {
        if (hashId == null) return

        val item = NotificationTableItem(hashId)
        GlobalScope.launch(ioDispatcher) {
            DB.currentUserDB?.notificationDao?.delete(item)
        }
    }

    fun stopNotificationSound(reportInfo: NotificationReportInfo?) {
       reportInfo?.type?.let {
           // Sounds whose types OrderSoundPlayer lists keep playing; any other type cancels the
           // notify sound.
           if(it !in OrderSoundPlayer.getOrderSoundTypes()){
               // The immediate dispatcher runs at once when already on the main thread and
               // otherwise posts to it.
               GlobalScope.launch(mainDispatcher.immediate){
                   NotifySoundUtils.cancelPlayingNotifySound()
               }
           }
       } ?: LogManager.logVerbose("NotificationUtils") { "invalid filed reportInfo.type,  reportInfo=$reportInfo" }
    }

    fun areNotificationsEnabled2(context: Context): Boolean {
        return NotificationManagerCompat.from(context).areNotificationsEnabled()
    }

}
