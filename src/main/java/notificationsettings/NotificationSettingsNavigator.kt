/*
 * Closes the notification settings screen by passing back navigation to the activity's back-press
 * handler.
 */
package notificationsettings

import com.dalveren.foody.driver.setting.notification.NotificationSettingsActivity

class NotificationSettingsNavigator(private val activity: NotificationSettingsActivity) {
    fun navigateBack() {
        activity.onBackPressed()
    }
}
