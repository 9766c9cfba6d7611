/*
 * Contract for version-specific notification setup: register a channel, apply defaults to a
 * builder, and run preparation on the main thread.
 */
package app.notify

import android.app.NotificationManager

import androidx.annotation.MainThread
import androidx.core.app.NotificationCompat

interface ChannelStrategy {

    fun createChannel(notificationMgr: NotificationManager, channelId: String, channelName: String)

    fun applyDefaults(builder: NotificationCompat.Builder): NotificationCompat.Builder

    @MainThread
    fun onPrepare()
}
