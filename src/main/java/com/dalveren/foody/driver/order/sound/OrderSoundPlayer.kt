/*
 * Plays the sound and vibration cue for an order notification type, each gated by its own switch
 * in the settings store. When sound is on, play stops any notification sound already playing,
 * resolves the type to an asset file and a play count, and hands both to the audio player service
 * on the main dispatcher. A missing asset ends the whole call early, before the vibration check
 * runs. Vibration otherwise runs after the sound branch, using the strategy the resolver picks for
 * the type.
 */
package com.dalveren.foody.driver.order.sound

import app.config2.AssetExistenceChecker
import app.audio.player.AudioPlayerConfig
import com.dalveren.android.audioplayer.service.IAudioPlayerService
import com.dalveren.android.foody.kit.common.LazyFactory
import com.dalveren.foody.driver.notiservice.utils.NotifySoundUtils
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import app.logging2.logWarning
import notificationsettings.NotificationSettingsStore
import app.notify.NotificationSoundResolver
import app.services.SpearServiceLoader
import app.threading.HandlerDispatchers

object OrderSoundPlayer {

    private const val TAG = "OrderSoundPlayer"

    private val notificationSettingsStore = LazyFactory.create { NotificationSettingsStore() }
    /**
     * Resolved once, on first use; if the service loader returns null, the safe call below skips
     * playback.
     */
    private val audioPlayer by lazy { SpearServiceLoader.getService(IAudioPlayerService::class.java) }
    private val orderSoundTypes =
        LazyFactory.create { arrayOf("new_order", "cancel_order") }

    /**
     * @param notifyType NotificationType
     */
    fun play(notifyType: String) {
        if (getNotificationSettingsStore().soundSwitchSp) {
            // The immediate dispatcher runs this inline when play is already on the main thread;
            // otherwise it is posted ahead of the playback launch below.
            GlobalScope.launch(HandlerDispatchers.getMainDispatcher().immediate) {
                NotifySoundUtils.cancelPlayingNotifySound()
            }
            val resolver = NotificationSoundResolver

            val assetsFile = resolver.getSoundFile(notifyType)

            val assetExistenceChecker = AssetExistenceChecker()

            if (assetExistenceChecker.hasAsset(assetsFile).not()) {
                logWarning(TAG) { "assetsFile=$assetsFile not available" }
                // This return leaves play entirely, so vibration is also skipped when the sound
                // asset is missing.
                return
            }

            val priority = resolver.getPriority(notifyType)

            // The resolver's priority is used directly as the number of times the sound repeats.
            val config = AudioPlayerConfig(volume = 75, playTimes = priority, tag = "notify_sound")

            GlobalScope.launch(HandlerDispatchers.getMainDispatcher().immediate) {
                audioPlayer?.playAssets(assetsFile, config)
            }
        }

        if (getNotificationSettingsStore().vibrateSwitchSp) {
            val resolver = NotificationSoundResolver
            resolver.getVibrateStrategy(notifyType).execute()
        }
    }

    fun getOrderSoundTypes(): Array<String> {
        return orderSoundTypes.value
    }

    private fun getNotificationSettingsStore(): NotificationSettingsStore {
        return notificationSettingsStore.value
    }
}
