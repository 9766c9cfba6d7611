/*
 * Picks a ChannelStrategy for a notification type. A bundled sound asset wins; otherwise the
 * choice depends on the SDK level.
 */
package app.notify

import android.os.Build

import app.config2.AssetExistenceChecker

import com.dalveren.foody.driver.notiservice.notify.processor.soundcompat.NormalNotificationSound

object NotificationStrategyFactory {
    val instance get() = this

    fun create(type: String): ChannelStrategy {
        val sound = NotificationSoundResolver.getSoundFile(type)
        // For example, new_order uses NormalNotificationSound only if new_order_noti.mp3 exists as
        // an asset. Otherwise API 26 and above gets OreoNotificationStrategy.
        return if (AssetExistenceChecker().hasAsset(sound)) {
            NormalNotificationSound(type)
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            OreoNotificationStrategy()
        } else {
            LegacyNotificationStrategy()
        }
    }
}
