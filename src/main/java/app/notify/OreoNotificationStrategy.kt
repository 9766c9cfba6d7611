/*
 * Strategy for API 26 and above. It registers one high-importance channel using the default
 * notification sound and points every builder at that channel. createChannel must run before a
 * notification is posted, since applyDefaults only sets the id and does not create the channel.
 */
package app.notify

import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.os.Build
import android.provider.Settings

import androidx.core.app.NotificationCompat

@TargetApi(Build.VERSION_CODES.O)
class OreoNotificationStrategy : ChannelStrategy {

    override fun onPrepare() {
        // do nothing
    }

    override fun createChannel(
        notificationMgr: NotificationManager,
        channelId: String,
        channelName: String
    ) {
        // The class is only annotated with TargetApi, so this check stops channel calls on older
        // devices.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return
        }
        // Always registers the shared compat channel, whatever channelId is passed
        @SuppressLint("WrongConstant")
        val channel = NotificationChannel(
            CHANNEL_ID,
            channelName,
            NotificationManager.IMPORTANCE_HIGH
        )
        channel.setSound(
            Settings.System.DEFAULT_NOTIFICATION_URI,
            Notification.AUDIO_ATTRIBUTES_DEFAULT
        )
        // Once a channel exists, creating it again under the same id does not change its sound or
        // importance.
        notificationMgr.createNotificationChannel(channel)

    }

    override fun applyDefaults(builder: NotificationCompat.Builder): NotificationCompat.Builder {
        // The id must match the channel registered in createChannel, or posting on API 26 and
        // above has no channel to use.
        return builder.setChannelId(CHANNEL_ID)
                .setDefaults(Notification.DEFAULT_SOUND)
    }

    companion object {
        private const val CHANNEL_ID = "FoodyNotifyCompat"
    }
}
