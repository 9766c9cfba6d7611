/*
 * Maps a notification type string to a sound file name, a sound key, a numeric priority and a
 * vibration Task. Each lookup falls back to a shared default for types it does not list.
 */
package app.notify

import app.task.Task

import com.dalveren.foody.driver.notiservice.notify.strategy.vibrate.CommonVibrateStrategy
import com.dalveren.foody.driver.notiservice.notify.strategy.vibrate.NewOrderVibrateStrategy
import com.dalveren.foody.driver.notiservice.notify.strategy.vibrate.VNAutoAssignPushVibrateStrategy
import com.dalveren.foody.driver.notiservice.notify.strategy.vibrate.VNManualAssignPushVibrateStrategy

object NotificationSoundResolver {

    /**
     * NotificationStrategyFactory checks this name against the app's assets to pick a strategy.
     */
    fun getSoundFile(type: String): String {
        return when (type) {
            "vn_auto_accept" -> "sound_auto_accept.mp3"
            "new_order" -> "new_order_noti.mp3"
            "vn_manual_accept" -> "sound_manual_accept.mp3"
            else -> "notify.mp3"
        }
    }

    /**
     * Both VN accept types share one key; new_order is not listed and falls through to
     * notify_sound.
     */
    fun getSoundKey(type: String): String {
        return when (type) {
            "vn_auto_accept", "vn_manual_accept" -> "notify_order_receive_sound"
            else -> "notify_sound"
        }
    }

    /**
     * For example, vn_auto_accept is not listed here and gets 1, while vn_manual_accept gets 6.
     */
    fun getPriority(type: String): Int {
        return when (type) {
            "new_order" -> 3
            "vn_manual_accept" -> 6
            else -> 1
        }
    }

    /**
     * Returns the matching singleton object typed as Task.
     */
    fun getVibrateStrategy(type: String): Task {
        return when (type) {
            "vn_auto_accept" -> VNAutoAssignPushVibrateStrategy
            "new_order" -> NewOrderVibrateStrategy
            "vn_manual_accept" -> VNManualAssignPushVibrateStrategy
            else -> CommonVibrateStrategy
        }
    }
}
