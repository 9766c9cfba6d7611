/*
 * Backs the notification settings screen with three LiveData values for the push, sound and
 * vibration switches, each seeded from NotificationSettingsStore. Observers copy each new value
 * back into the store. A toggle handled in onCheckedChanged is therefore persisted first and then
 * reported as a tracking event through trackToggle.
 */
package notificationsettings

import android.widget.CompoundButton
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.json.toJsonTree
import com.dalveren.foody.driver.id.R
import com.dalveren.foody.driver.tracker.TrackerUtils
import com.dalveren.foody.driver.tracker.settings.SettingsTrackInfo
import com.dalveren.foody.driver.tracker.settings.ToggleType

class NotificationSettingsViewModel : ViewModel(), CompoundButton.OnCheckedChangeListener {

    private val store = NotificationSettingsStore()

    var pushNotificationEnabled = MutableLiveData(store.notifySwitchSp)
    var soundEnabled = MutableLiveData(store.soundSwitchSp)
    var vibrationEnabled = MutableLiveData(store.vibrateSwitchSp)

    /**
     * observeForever has no lifecycle owner, so these observers stay attached. Each one also fires
     * once at once with its seeded value, which writes that same value back to the store.
     */
    init {
        pushNotificationEnabled.observeForever { isEnable -> store.notifySwitchSp = isEnable }
        soundEnabled.observeForever { isEnable -> store.soundSwitchSp = isEnable }
        vibrationEnabled.observeForever { isEnable -> store.vibrateSwitchSp = isEnable }
    }

    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        // Ignores a null view and any change not made by a press, such as setChecked called from
        // code, so those changes are neither stored nor tracked.
        if (buttonView == null || !buttonView.isPressed) return
        val toggleType = when (buttonView.id) {
            R.id.btn_sound_notification -> {
                soundEnabled.value = isChecked
                ToggleType.NOTIFICATION_SOUND.value
            }
            R.id.btn_vibration_notification -> {
                vibrationEnabled.value = isChecked
                ToggleType.NOTIFICATION_VIBRATION.value
            }
            R.id.btn_push_notification -> {
                pushNotificationEnabled.value = isChecked
                ToggleType.PUSH_NOTIFICATIONS.value
            }
            else -> ""
        }
        // A button id not listed above yields an empty type, so no tracking event is sent.
        if (toggleType.isNotEmpty()) {
            trackToggle("notification_toggle", "click", SettingsTrackInfo(toggleType, isChecked))
        }
    }

    fun trackToggle(targetType: String? = null, operation: String, data: SettingsTrackInfo? = null) {
        TrackerUtils.trackUserBehavior(
            "foody_driver_notification_settings",
            null,
            targetType,
            operation,
            data?.let { data.toJsonTree() })
    }
}
