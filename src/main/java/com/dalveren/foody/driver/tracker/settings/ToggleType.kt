/*
 * Maps each of six settings toggles to a fixed snake_case string, exposed through value for code
 * that needs the text form.
 */
package com.dalveren.foody.driver.tracker.settings

enum class ToggleType(val value: String) {
    PUSH_NOTIFICATIONS("push_notifications"),
    NOTIFICATION_SOUND("notification_sound"),
    NOTIFICATION_VIBRATION("notification_vibration"),
    ACCESS_CAMERA("access_camera"),
    DISPLAY_OVER_OTHER_APPS("display_over_other_apps"),
    ACCESS_ALBUM("access_album")
}
