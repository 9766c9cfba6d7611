/*
 * Persists the push, sound and vibration switches as booleans in one shared-preferences file, with
 * each property read and written through a delegate tied to its own key.
 */
package notificationsettings

import sp.BooleanSpDelegate

class NotificationSettingsStore {

    companion object {
        private const val SP_NAME = "notification_settings_sp"
        private const val KEY_NOTIFY_SWITCH = "key_notification_switch"
        private const val KEY_SOUND_SWITCH = "key_notification_sound_switch"
        private const val KEY_VIBRATE_SWITCH = "key_notification_vibrate_switch"
    }

    /**
     * All three switches use the same file name and the value true, and differ only in key.
     */
    var notifySwitchSp: Boolean by BooleanSpDelegate(
        SP_NAME,
        KEY_NOTIFY_SWITCH,
        true
    )

    var soundSwitchSp: Boolean by BooleanSpDelegate(
        SP_NAME,
        KEY_SOUND_SWITCH,
        true
    )

    var vibrateSwitchSp: Boolean by BooleanSpDelegate(
        SP_NAME,
        KEY_VIBRATE_SWITCH,
        true
    )
}
