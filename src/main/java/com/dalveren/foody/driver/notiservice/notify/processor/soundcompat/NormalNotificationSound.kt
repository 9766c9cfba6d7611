/*
 * Plays a notification's alert inside the app and keeps the system's own notification sound off.
 * onPrepare reads two switches from the settings store. When sound is on, it stops any notify
 * sound already playing and plays the asset, priority and key that NotificationSoundResolver picks
 * for the type. When vibration is on, it runs the resolver's vibrate strategy for the same type.
 * createChannel and applyDefaults both set the sound to null, so the system never plays a second
 * sound over the app's own.
 */
package com.dalveren.foody.driver.notiservice.notify.processor.soundcompat

import android.app.NotificationChannel
import android.app.NotificationManager
import android.os.Build
import androidx.core.app.NotificationCompat
import app.audio.player.AudioPlayerConfig
import app.logging2.LogManager
import app.notify.ChannelStrategy
import app.notify.NotificationSoundResolver
import app.services.SpearServiceLoader
import app.threading.HandlerDispatchers
import com.dalveren.android.audioplayer.service.IAudioPlayerService
import com.dalveren.android.foody.kit.common.lazyFactory
import com.dalveren.foody.driver.notiservice.utils.NotifySoundUtils
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import notificationsettings.NotificationSettingsStore

class NormalNotificationSound(private val type: String) : ChannelStrategy {

    companion object {
        private const val TAG = "NormalNotificationSound"
    }

    private val spStore by lazyFactory { NotificationSettingsStore() }

    /**
     * Nullable; when no service is found, the playAssets call below is skipped without error.
     */
    private val audioService: IAudioPlayerService? by lazyFactory {
        SpearServiceLoader.getService(IAudioPlayerService::class.java)
    }

    override fun onPrepare() {
        LogManager.debug(TAG) { "playNotifySound" }
        if (spStore.soundSwitchSp) {
            // The coroutine is launched without being awaited, so onPrepare does not wait for
            // playback to start before it handles vibration.
            GlobalScope.launch(HandlerDispatchers.mainDispatcher.immediate) {
                // Stops the previous notify sound so two alerts do not overlap.
                NotifySoundUtils.cancelPlayingNotifySound()
                val resolver = NotificationSoundResolver
                // The volume is fixed at 75, and the play count comes from the type's priority.
                // enableInterrupted is false only for "vn_auto_accept" and "vn_manual_accept", for
                // example, and true for every other type.
                val config = AudioPlayerConfig(
                    volume = 75,
                    playTimes = resolver.getPriority(type),
                    tag = resolver.getSoundKey(type),
                    enableInterrupted = type != "vn_auto_accept" && type != "vn_manual_accept"
                )
                audioService?.playAssets(resolver.getSoundFile(type), config)
            }
        }
        if (spStore.vibrateSwitchSp) {
            NotificationSoundResolver.getVibrateStrategy(type).execute()
        }
    }

    override fun createChannel(
        notificationMgr: NotificationManager,
        channelId: String,
        channelName: String
    ) {
        // Notification channels exist only from API 26, so older devices create nothing here.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return
        }
        // IMPORTANCE_HIGH keeps the channel prominent while null sound makes it silent; Android
        // ignores sound changes on a channel id that already exists, so this only takes effect the
        // first time.
        val channel = NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_HIGH).apply {
            setSound(null, null)
        }
        notificationMgr.createNotificationChannel(channel)
    }

    override fun applyDefaults(builder: NotificationCompat.Builder): NotificationCompat.Builder {
        // Silences the builder too, which is what governs sound on pre-O devices that have no
        // channel.
        return builder.setSound(null)
    }
}
