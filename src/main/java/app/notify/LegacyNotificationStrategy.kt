/*
 * Strategy chosen below API 26. Channel creation and preparation do nothing, and builders only
 * receive the default sound flag.
 */
package app.notify

import android.app.Notification
import android.app.NotificationManager

import androidx.core.app.NotificationCompat

class LegacyNotificationStrategy : ChannelStrategy {

    override fun createChannel(
        notificationMgr: NotificationManager,
        channelId: String,
        channelName: String
    ) {
        // do nothing
    }

    override fun applyDefaults(builder: NotificationCompat.Builder): NotificationCompat.Builder {
        // setDefaults replaces any defaults set earlier on the builder, so only DEFAULT_SOUND
        // remains.
        return builder.setDefaults(Notification.DEFAULT_SOUND)
    }

    override fun onPrepare() {
        // do nothing
    }

}
